/*
 * Handles the reply to the device delete request. onSuccess keeps the JSON body, and onFinish,
 * which runs after success or failure, decides the outcome. A missing body or success false
 * becomes an Exception whose message is shown in the progress dialog. Success sets result 400 and
 * finishes the activity.
 */
package com.solsabex.shp.activity.device;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

/**
 * Finishes a device delete. It acts only while the activity's progress dialog is showing and the
 * activity is not finishing.
 */
class AirPurifierDeleteResponseHandler extends JsonHttpResponseHandler {
    /**
     * Stays null unless onSuccess ran, which is how onFinish tells that the request failed.
     */
    private JSONObject response = null;
    final AirPurifierDeleteClickListener holder;

    AirPurifierDeleteResponseHandler(AirPurifierDeleteClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(final JSONObject response) {
        this.response = response;
    }

    @Override
    public void onFinish() {
        if (!holder.activity.progressDialog.isShowing() || holder.activity.isFinishing()) {
            return;
        }

        // A failed request leaves response null and shows this generic text. A reply with success
        // false shows the server's "msg".
        String defMsg = holder.activity.getString(R.string.base_operate_err);
        try {
            if (response == null) {
                throw new Exception(defMsg);
            }

            boolean success = JsonUtils.optBoolean(response, "success");
            defMsg = JsonUtils.optString(response, "msg");
            if (!success) {
                throw new Exception(defMsg);
            }

            defMsg = holder.activity.getText(R.string.base_operate_ok).toString();
            // Result 400 is set on success and on failure, so the code alone does not tell the
            // caller which happened. Only success finishes the activity.
            holder.activity.setResult(400);
            holder.activity.finish();
        } catch (Exception ex) {
            // Both thrown cases end here, leaving the activity open with its dialog showing the
            // message.
            DebugLog.logException(ex);
            holder.activity.setResult(400);
            holder.activity.progressDialog.showMessage(ex.getMessage());
        }
    }
}
