/*
 * Reports the server's answer to a fast pairing request on DeviceAddFastActivity. onSuccess only
 * stores the JSON. onFinish then decides the outcome, but only while the progress dialog is
 * showing and the activity is not finishing. A missing response or a false "success" is shown as
 * an error message. Success sets paired and shows the MAC.
 */
package com.solsabex.shp.activity.device;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

class FastPairingResponseHandler extends JsonHttpResponseHandler {
    final DeviceAddFastActivity activity;
    private final String mac;
    /**
     * Stays null unless onSuccess runs, so onFinish reports errText when the request failed.
     */
    private JSONObject response = null;

    FastPairingResponseHandler(DeviceAddFastActivity activity, String mac) {
        this.activity = activity;
        this.mac = mac;
    }

    @Override
    public void onFinish() {
        // When the dialog is gone or the activity is finishing, nothing is shown and the dialog is
        // left as it is.
        if (this.activity.progressDialog.isShowing() && !this.activity.isFinishing()) {
            String errText = this.activity.getString(R.string.base_operate_err);

            try {
                if (response == null) throw new Exception(errText);

                boolean success = JsonUtils.optBoolean(response, "success");
                String msg = JsonUtils.optString(response, "msg");
                // A false "success" shows the server's "msg" text through the exception message.
                if (!success) throw new Exception(msg);

                // paired is set only here, after both checks passed.
                activity.paired = true;

                String okText = this.activity.getString(R.string.base_operate_ok);
                String okMsg =  okText + "\n\nMAC:" + mac;

                activity.titleText.setText(R.string.device_add_pairing_ok);
                activity.descText.setText(okMsg);
                activity.iconView.setBackgroundResource(R.drawable.device_add_ok);
            } catch (Exception ex) {
                DebugLog.logException(ex);
                activity.descText.setText(ex.getMessage());
                activity.iconView.setBackgroundResource(R.drawable.device_add_failed);
            } finally {
                // Runs on success and failure alike: the dialog is dismissed and
                // setCloseLayoutVisible(true) called.
                this.activity.progressDialog.dismiss();
                this.activity.setCloseLayoutVisible(true);
            }
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        this.response = json;
    }
}
