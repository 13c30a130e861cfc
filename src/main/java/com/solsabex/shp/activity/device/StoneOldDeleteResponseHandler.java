/*
 * Reads the delete reply for AirStoneActivityOld. onSuccess keeps the JSON body, and onFinish,
 * which runs after success or failure, turns a missing body or success false into an Exception.
 * The exception's message is shown with showCloseMessage. Success sets result 400 and finishes the
 * activity.
 */
package com.solsabex.shp.activity.device;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

/**
 * Finishes the activity when the server reports success, otherwise shows the error in the progress
 * dialog.
 */
class StoneOldDeleteResponseHandler extends JsonHttpResponseHandler {
    final StoneOldDeleteClickListener listener;
    /**
     * Null until onSuccess runs, so null in onFinish means the request failed.
     */
    private JSONObject response = null;

    StoneOldDeleteResponseHandler(StoneOldDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        // If the dialog was dismissed or the activity is closing, the result is dropped.
        if (this.listener.activity.progressDialog.isShowing() && !this.listener.activity.isFinishing()) {
            String errText = this.listener.activity.getString(R.string.base_operate_err);
            try {
                // No body gives the generic error text; a body with success false gives the
                // server's msg.
                if (response == null) throw new Exception(errText);

                // success and msg are both read before the check, but msg is used only when
                // success is false.
                boolean success = JsonUtils.optBoolean(response, "success");
                String msg = JsonUtils.optString(response, "msg");
                if (!success) throw new Exception(msg);

                this.listener.activity.getText(R.string.base_save_ok).toString();
                listener.activity.setResult(400);
                listener.activity.finish();
            } catch (Exception ex) {
                // Both thrown cases end here, leaving the activity open with the dialog showing
                // the message.
                DebugLog.logException(ex);
                // Result code 400 is set on failure as well as on success.
                listener.activity.setResult(400);
                listener.activity.progressDialog.showCloseMessage(ex.getMessage());
            }
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        this.response = json;
    }
}
