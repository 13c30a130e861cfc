/*
 * Turns an air-quality JSON reply into an AirQuality stored on AirPurifierActivityOld3. onSuccess
 * keeps the body, and onFinish parses its "obj" field with Gson. A missing body, success false or
 * a missing "obj" stores an AirQuality of five "-999" values instead.
 */
package com.solsabex.shp.activity.device;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.entity.AirQuality;

import org.json.JSONObject;

class PurifierQualityFetchHandler extends JsonHttpResponseHandler
{
	private JSONObject response = null;
	final AirPurifierActivityOld3 activity;

	PurifierQualityFetchHandler(AirPurifierActivityOld3 activity)
	{
		this.activity = activity;
	}

	public void onFinish()
	{
		// Returning early leaves airQuality unchanged, even if a reply arrived.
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
			} else {
				throw new Exception(msg);
			}
		} catch (Exception e) {
			DebugLog.logException(e);
			activity.airQuality = new AirQuality("-999", "-999", "-999", "-999", "-999");
		}
	}

	public void onSuccess(JSONObject json)
	{
		response = json;
	}
}
