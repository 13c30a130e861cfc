/*
 * Passes the weather reply to the activity. onSuccess keeps the body, and onFinish, which follows
 * success or failure, stores it in weatherJson and sends message 501 to the activity's handler,
 * unless the activity is finishing.
 */
package com.solsabex.shp.activity.device;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

class AirPurifierWeatherResponseHandler extends JsonHttpResponseHandler {
    private JSONObject response = null;
    final AirPurifierActivity activity;

    AirPurifierWeatherResponseHandler(AirPurifierActivity activity) {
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

        // Stores the raw body, which is null after a failed request. Message 501 has the handler
        // process it.
        activity.weatherJson = response;
        activity.handler.sendMessage(activity.handler.obtainMessage(501));
    }
}
