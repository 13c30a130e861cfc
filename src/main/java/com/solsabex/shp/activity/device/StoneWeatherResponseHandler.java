/*
 * Hands the weather reply to AirStoneActivity. onSuccess keeps the body, and onFinish, unless the
 * activity is finishing, stores it in weatherJson and sends 501 to the activity's handler.
 */
package com.solsabex.shp.activity.device;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

class StoneWeatherResponseHandler extends JsonHttpResponseHandler
{
	private JSONObject response;
	final AirStoneActivity activity;

	StoneWeatherResponseHandler(AirStoneActivity activity)
	{
		response = null;
		this.activity = activity;
	}

	public void onFinish()
	{
		if (activity.isFinishing())
			return;
		// Stores the response even when null, so handling of message 501 must accept a null
		// weatherJson.
		activity.weatherJson = response;
		activity.handler.sendMessage(this.activity.handler.obtainMessage(501));
	}

	public void onSuccess(JSONObject json)
	{
		response = json;
	}
}
