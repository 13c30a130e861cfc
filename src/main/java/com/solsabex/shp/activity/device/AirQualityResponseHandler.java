/*
 * Collects an HTTP JSON reply for the air purifier screen and turns its "obj" into an AirQuality
 * stored in the activity's latestQuality. onSuccess only keeps the reply, and onFinish does all
 * the parsing. A missing reply, a false "success" flag and an unparsable "obj" all reach the same
 * catch. That catch stores an AirQuality whose five fields are all "-999".
 */
package com.solsabex.shp.activity.device;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.entity.AirQuality;

import org.json.JSONObject;

class AirQualityResponseHandler extends JsonHttpResponseHandler {
    private JSONObject response = null;
    final AirPurifierActivity activity;
    /**
     * When true, a parsed reading is also shown at once; when false, it is only stored in
     * latestQuality.
     */
    private final boolean refresh;

    AirQualityResponseHandler(AirPurifierActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(final JSONObject response) {
        this.response = response;
    }

    @Override
    public void onFinish() {
        // A reply that arrives while the activity is closing leaves latestQuality untouched.
        if (activity.isFinishing()) {
            return;
        }

        try {
            if (response == null) {
                throw new Exception("无数据");
            }

            boolean success = JsonUtils.optBoolean(response, "success");
            String msg = JsonUtils.optString(response, "msg");
            if (!success) {
                throw new Exception(msg);
            }

            JSONObject result = response.getJSONObject("obj");
            Gson converter = new Gson();
            AirQuality aq = converter.fromJson(result.toString(), AirQuality.class);

            activity.latestQuality = aq;

            if (refresh) {
                activity.showAirQuality(activity.latestQuality);
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
            activity.latestQuality = new AirQuality("-999", "-999", "-999", "-999", "-999");
        }
    }
}
