/*
 * Parses an air-quality reply for AirStoneActivity. onSuccess keeps the JSON body, and onFinish
 * turns its "obj" field into airQuality with Gson, unless the activity is finishing.
 */
package com.solsabex.shp.activity.device;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.entity.AirQuality;

import org.json.JSONObject;

class StoneQualityResponseHandler extends JsonHttpResponseHandler
{
	private final boolean notify;
	private JSONObject response;
	final AirStoneActivity activity;

	StoneQualityResponseHandler(AirStoneActivity activity, boolean notify)
	{
		response = null;
		this.activity = activity;
		
		// When true, a successful reply is also shown at once through showQuality. Otherwise it is
		// only stored.
		this.notify = notify;
	}

	public void onFinish()
	{
		// Returning early leaves airQuality unchanged and shows nothing, even if a reply arrived.
		if (activity.isFinishing())
			return;
			
		try
		{
			if (response == null)
				throw new Exception("无数据");
			boolean success = JsonUtils.optBoolean(response, "success");
			String msg = JsonUtils.optString(response, "msg");
			if (success)
			{
				JSONObject obj = response.getJSONObject("obj");
				AirQuality q = new Gson().fromJson(obj.toString(), AirQuality.class);
				activity.airQuality = q;
				if (this.notify)
					activity.showQuality(activity.airQuality);
			} else {
				throw new Exception(msg);
			}
		} catch (Exception e) {
			// A missing body, success false or a missing "obj" stores three "-999" values and
			// never calls showQuality, whatever notify is.
			DebugLog.logException(e);
			activity.airQuality = new AirQuality("-999", "-999", "-999");
		}
	}

	public void onSuccess(JSONObject json)
	{
		response = json;
	}
}
