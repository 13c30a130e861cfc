/*
 * Hands the outdoor weather reply to AirPurifierActivityOld2. onSuccess keeps the body, and
 * onFinish, unless the activity is finishing, stores it in outdoorJson and sends 501 to the
 * activity's handler.
 */
package com.solsabex.shp.activity.device;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

class Old2WeatherResponseHandler extends JsonHttpResponseHandler
{
	private JSONObject response = null;
	final AirPurifierActivityOld2 activity;

	Old2WeatherResponseHandler(AirPurifierActivityOld2 activity)
	{
		this.activity = activity;
	}

	public void onFinish()
	{
		if (activity.isFinishing())
			return;
		// Stores the response even when null, so handling of message 501 must accept a null
		// outdoorJson.
		activity.outdoorJson = response;
		activity.handler.sendMessage(this.activity.handler.obtainMessage(501));
	}

	public void onSuccess(JSONObject json)
	{
		response = json;
	}
}
