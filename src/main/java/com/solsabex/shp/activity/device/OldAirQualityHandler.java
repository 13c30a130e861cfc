/*
 * Receives the air-quality reply for AirPurifierActivityOld and shows it in step with the PM2.5
 * animation. onSuccess only keeps the JSON, and onFinish parses "obj" with Gson. If the animation
 * is done, onFinish shows the reading at once; otherwise it defers it. Exceptions are swallowed,
 * and only a false "success" flag puts an all "-999" reading on screen. A missing reply or an
 * unparsable "obj" leaves the display as it was.
 */
package com.solsabex.shp.activity.device;

import com.app.util.JsonUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.entity.AirQuality;

import org.json.JSONObject;

class OldAirQualityHandler extends JsonHttpResponseHandler {
    private JSONObject response = null;
    final AirPurifierActivityOld activity;

    OldAirQualityHandler(AirPurifierActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final JSONObject response) {
        this.response = response;
    }

    @Override
    public void onFinish() {
        if (activity.isFinishing()) {
            return;
        }

        try {
            if (response == null) {
                throw new Exception("AQI Query Error");
            }

            boolean success = JsonUtils.optBoolean(response, "success");
            String msg = JsonUtils.optString(response, "msg");
            if (!success) {
                // The placeholder is shown before the throw because the catch below does nothing.
                activity.showAirQuality(new AirQuality("-999", "-999", "-999", "-999", "-999"));
                throw new Exception(msg);
            }

            JSONObject result = response.getJSONObject("obj");
            Gson converter = new Gson();
            AirQuality aq = converter.fromJson(result.toString(), AirQuality.class);

            // While the animation still runs, the reading is parked in latestQuality. Message 504
            // then shows it after effectDuration.
            if (activity.animationDone) {
                activity.showAirQuality(aq);
            } else {
                activity.latestQuality = aq;
                activity.handler.sendMessage(activity.handler.obtainMessage(504));
            }
        } catch (Exception ignored) {
        }
    }
}
