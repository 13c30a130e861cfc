/*
 * Completes a terminal delete started by OldDeleteClickListener and reaches the activity through
 * that listener. A reply whose "success" is true finishes the activity with result 400. A missing
 * reply shows the base_operate_err text in taskDialog, and a false flag shows the server's "msg"
 * there.
 */
package com.solsabex.shp.activity.device;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

class OldDeleteResponseHandler extends JsonHttpResponseHandler {
    private JSONObject response = null;
    final OldDeleteClickListener clickListener;

    OldDeleteResponseHandler(OldDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(final JSONObject response) {
        this.response = response;
    }

    @Override
    public void onFinish() {
        // Drops the reply if taskDialog was dismissed or the activity is already closing.
        if (!clickListener.activity.taskDialog.isShowing() || clickListener.activity.isFinishing()) {
            return;
        }

        String defMsg = clickListener.activity.getString(R.string.base_operate_err);
        try {
            if (response == null) {
                throw new Exception(defMsg);
            }

            boolean success = JsonUtils.optBoolean(response, "success");
            // Any later failure reports the server's "msg" in place of the default text.
            defMsg = JsonUtils.optString(response, "msg");
            if (!success) {
                throw new Exception(defMsg);
            }

            defMsg = clickListener.activity.getText(R.string.base_operate_ok).toString();
            clickListener.activity.setResult(400);
            clickListener.activity.finish();
        } catch (Exception ex) {
            DebugLog.logException(ex);
            // Result 400 is also set on failure, so the caller gets the same code when the user
            // later leaves the screen.
            clickListener.activity.setResult(400);
            clickListener.activity.taskDialog.showMessage(ex.getMessage());
        }
    }
}
