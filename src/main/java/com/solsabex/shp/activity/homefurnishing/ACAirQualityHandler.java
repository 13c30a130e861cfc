/*
 * Handles the reply to an air-quality request from RemoteControlACActivity. onSuccess keeps the
 * JSON, and onFinish runs after the request ends either way. If the activity is not finishing,
 * onFinish fills activity.airQuality and posts message 504, so ACHandler calls
 * updateAirQualityView on the handler's thread.
 */
package com.solsabex.shp.activity.homefurnishing;

import com.app.util.JsonUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.entity.AirQuality;

import org.json.JSONObject;

class ACAirQualityHandler extends JsonHttpResponseHandler {

	ACAirQualityHandler(RemoteControlACActivity a) {
		super();
		this.activity = a;
	}

	private final RemoteControlACActivity activity;

	private JSONObject response = null;

	@Override
	public void onFinish() {
		if (!activity.isFinishing()) {
			try {
				if (response == null)
					throw new Exception("AQI Query Error");
				boolean success = JsonUtils.optBoolean(response, "success");
				String msg = JsonUtils.optString(response, "msg");
				// 识别返回的数据
				if (!success) {
					// A reply with success false still stores a placeholder of three "-999"
					// strings before throwing, so the 504 update after the catch has a value to
					// read.
					this.activity.airQuality = new AirQuality("-999", "-999",
							"-999");
					throw new Exception(msg);
				} else {
					// A missing "obj" makes getJSONObject throw, which the empty catch absorbs
					// before 504 is sent.
					JSONObject obj = response.getJSONObject("obj");
					Gson g = new Gson();
					this.activity.airQuality = g.fromJson(obj.toString(),
							AirQuality.class);
				}
			} catch (Exception e) {
			}
			// 传递给ui线程
			this.activity.handler
					.sendMessage(this.activity.handler.obtainMessage(504));
		}
	}

	@Override
	public void onSuccess(JSONObject response) {
		this.response = response;
	}
}
