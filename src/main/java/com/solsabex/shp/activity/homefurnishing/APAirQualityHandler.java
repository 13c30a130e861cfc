/*
 * Handles the air-quality reply for RemoteControlAPActivity. onSuccess keeps the JSON, and
 * onFinish runs unless the activity is finishing. It parses "obj" with Gson and hands the
 * AirQuality straight to updatePmDisplay, or passes a placeholder of three "-999" values when
 * success is false.
 */
package com.solsabex.shp.activity.homefurnishing;

import com.app.util.JsonUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.entity.AirQuality;

import org.json.JSONObject;

class APAirQualityHandler extends JsonHttpResponseHandler {

	APAirQualityHandler(RemoteControlAPActivity a) {
		super();
		this.activity = a;
	}

	private final RemoteControlAPActivity activity;

	private JSONObject response = null;

	@Override
	public void onFinish() {
		if (!activity.isFinishing()) {
			// Errors are swallowed. With a null response, updatePmDisplay is never called.
			try {
				if (response == null)
					throw new Exception("AQI Query Error");
				boolean success = JsonUtils.optBoolean(response, "success");
				String msg = JsonUtils.optString(response, "msg");
				// 识别返回的数据
				if (!success) {
					// The placeholder is displayed before the throw, so a rejected reply still
					// refreshes the display.
					this.activity.updatePmDisplay(new AirQuality(
							"-999", "-999", "-999"));
					throw new Exception(msg);
				} else {
					// A missing "obj" makes getJSONObject throw, and the display keeps its
					// previous value.
					JSONObject obj = response.getJSONObject("obj");
					Gson g = new Gson();
					AirQuality q = g
							.fromJson(obj.toString(),
									AirQuality.class);
					this.activity.updatePmDisplay(q);
				}
			} catch (Exception e) {
			}
			
		}
	}

	@Override
	public void onSuccess(JSONObject response) {
		this.response = response;
	}
}
