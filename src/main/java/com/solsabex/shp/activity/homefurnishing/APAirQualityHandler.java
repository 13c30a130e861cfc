package com.solsabex.shp.activity.homefurnishing;

import com.app.util.JsonUtils;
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
			// Errors are swallowed. With a null response, onDownloadComplete is never called.
			try {
				if (response == null)
					throw new Exception("AQI Query Error");
				boolean success = JsonUtils.optBoolean(response, "success");
				String msg = JsonUtils.optString(response, "msg");
				// 识别返回的数据
				if (!success) {
					// On failure the -999 placeholders are delivered directly, not through a
					// handler message.
					this.activity.onDownloadComplete(new AirQuality(
							"-999", "-999", "-999"));
					throw new Exception(msg);
				} else {
					JSONObject obj = response.getJSONObject("obj");
					com.b.a.j g = new com.b.a.j();
					AirQuality q = g
							.a(obj.toString(),
									AirQuality.class);
					this.activity.onDownloadComplete(q);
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
