/*
 * Delivers the status reply to AirPurifierActivityOld3. onSuccess keeps the body, and onFinish,
 * unless the activity is finishing, stores it in statusJson and sends 501 to the activity's
 * handler.
 */
package com.solsabex.shp.activity.device;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

class PurifierWeatherResponseHandler extends JsonHttpResponseHandler
{
	private JSONObject response = null;
	final AirPurifierActivityOld3 activity;

	PurifierWeatherResponseHandler(AirPurifierActivityOld3 activity)
	{
		this.activity = activity;
	}

	public void onFinish()
	{
		if (activity.isFinishing())
			return;
		// Stores the response even when null, so handling of message 501 must accept a null
		// statusJson.
		activity.statusJson = response;
		activity.handler.sendMessage(activity.handler.obtainMessage(501));
	}

	public void onSuccess(JSONObject json)
	{
		response = json;
	}
}
