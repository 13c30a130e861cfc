/*
 * Parses an air-quality reply for AirStoneActivityOld and decides when to show it. With queries
 * enabled the reading is shown at once. Otherwise it is stored and message 504 shows it after the
 * effect delay.
 */
package com.solsabex.shp.activity.device;

import com.app.util.JsonUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.entity.AirQuality;

import org.json.JSONObject;

class StoneOldQualityResponseHandler extends JsonHttpResponseHandler
{
	final AirStoneActivityOld activity;
	private JSONObject response = null;

	StoneOldQualityResponseHandler(AirStoneActivityOld activity)
	{
		this.activity = activity;
	}

	public void onFinish()
	{
		if (activity.isFinishing())
			return;
	
		try
		{
			if (response == null)
				throw new Exception("AQI Query Error");
			boolean success = JsonUtils.optBoolean(response, "success");
			String msg = JsonUtils.optString(response, "msg");
			if (success)
			{
				JSONObject obj = response.getJSONObject("obj");
				AirQuality q = new Gson().fromJson(obj.toString(), AirQuality.class);
				if (activity.queryEnabled)
				{
					activity.showQuality(q);
					return;
				}
				activity.airQuality = q;
				activity.handler.sendMessage(activity.handler.obtainMessage(504));
			} else {
				// A reply with success false shows three "-999" values before throwing. A missing
				// body or a bad "obj" shows nothing.
				activity.showQuality(new AirQuality("-999", "-999", "-999"));
				throw new Exception(msg);
			}
		} catch (Exception e) {
			// Failures are not logged and leave airQuality unchanged.
			return;
		}
	}

	public void onSuccess(JSONObject json)
	{
		response = json;
	}
}
