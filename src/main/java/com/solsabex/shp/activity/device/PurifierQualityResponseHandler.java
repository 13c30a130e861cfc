/*
 * Parses an air-quality reply for AirPurifierActivityOld2. onSuccess keeps the JSON body, and
 * onFinish turns its "obj" field into qualityData with Gson, unless the activity is finishing. The
 * fallback here has three "-999" values.
 */
package com.solsabex.shp.activity.device;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.entity.AirQuality;

import org.json.JSONObject;

class PurifierQualityResponseHandler extends JsonHttpResponseHandler
{
	private JSONObject response = null;
	final AirPurifierActivityOld2 activity;

	PurifierQualityResponseHandler(AirPurifierActivityOld2 activity)
	{
		this.activity = activity;
	}

	public void onFinish()
	{
		// Returning early leaves qualityData unchanged, even if a reply arrived.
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
				// getJSONObject throws when "obj" is absent or not an object, which lands in the
				// catch below.
				AirQuality q = new Gson().fromJson(response.getJSONObject("obj").toString(), AirQuality.class);
				activity.qualityData = q;
			} else {
				throw new Exception(msg);
			}
		} catch (Exception e) {
			// Any failure, including a missing "obj" field or success=false, replaces
			// qualityData with the "-999" values, so a failed poll never keeps the previous
			// reading.
			DebugLog.logException(e);
			activity.qualityData = new AirQuality("-999","-999","-999");
		}
	}

	public void onSuccess(JSONObject json)
	{
		response = json;
	}
}
