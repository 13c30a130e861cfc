/*
 * Handles the server reply to a device rename started from DeviceInfoActivity. If the reply's
 * "success" is true, it puts the new name under "newName" in the activity's own intent, returns
 * that intent with result code 4002 and finishes. Otherwise the progress dialog shows the server's
 * "msg", or the base_operate_err text when no reply arrived.
 */
package com.solsabex.shp.activity.device;

import android.content.Intent;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

class DeviceRenameResponseHandler extends JsonHttpResponseHandler {
    private JSONObject response = null;
    private final String deviceName;
    final DeviceInfoActivity activity;

    DeviceRenameResponseHandler(DeviceInfoActivity activity, String deviceName) {
        this.activity = activity;
        this.deviceName = deviceName;
    }

    @Override
    public void onSuccess(final JSONObject response) {
        this.response = response;
    }

    @Override
    public void onFinish() {
        // If the progress dialog has already been dismissed or the activity is closing, a late
        // reply changes nothing.
        if (!activity.progressDialog.isShowing() || activity.isFinishing()) {
            return;
        }

        String defMsg = activity.getString(R.string.base_operate_err);
        try {
            if (response == null) {
                throw new Exception(defMsg);
            }

            boolean success = JsonUtils.optBoolean(response, "success");
            // From here on a failure message comes from the server, which may be empty when the
            // reply has no "msg".
            defMsg = JsonUtils.optString(response, "msg");
            if (!success) {
                throw new Exception(defMsg);
            }

            defMsg = activity.getText(R.string.base_operate_ok).toString();
            Intent intent = activity.getIntent();
            intent.putExtra("newName", deviceName);
            activity.setResult(4002, intent);
            activity.finish();
        } catch (Exception ex) {
            DebugLog.logException(ex);
            activity.progressDialog.showMessage(ex.getMessage());
        }
    }
}
