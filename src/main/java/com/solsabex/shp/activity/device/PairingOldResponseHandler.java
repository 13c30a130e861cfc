/*
 * Reports the server's answer to a pairing request made from DeviceAdd3ActivityOld. onStart shows
 * the loading dialog. onSuccess keeps the JSON. onFinish turns it into the success or failure UI,
 * but only if the dialog is still showing and the activity is not finishing.
 */
package com.solsabex.shp.activity.device;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

class PairingOldResponseHandler extends JsonHttpResponseHandler {
    final DeviceAdd3ActivityOld activity;
    private JSONObject response = null;

    PairingOldResponseHandler(DeviceAdd3ActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Showing the dialog here is what lets the isShowing check in onFinish pass.
        this.activity.progressDialog.showLoading();
    }

    @Override
    public void onFinish() {
        if (this.activity.progressDialog.isShowing() && !this.activity.isFinishing()) {
            String errText = this.activity.getString(R.string.base_operate_err);

            try {
                // A null response means onSuccess never ran, and the generic error text is shown.
                if (response == null) throw new Exception(errText);

                boolean success = JsonUtils.optBoolean(response, "success");
                String msg = JsonUtils.optString(response, "msg");
                // When "success" is false, the server's "msg" becomes the description text.
                if (!success) throw new Exception(msg);

                String okText = this.activity.getText(R.string.base_operate_ok).toString();

                activity.titleText.setText(R.string.device_add_pairing_ok);
                activity.descText.setText(okText);
                activity.statusImage.setBackgroundResource(R.drawable.device_add_ok);
            } catch (Exception ex) {
                DebugLog.logException(ex);
                activity.descText.setText(ex.getMessage());
                activity.statusImage.setBackgroundResource(R.drawable.device_add_failed);
            } finally {
                // Runs on success and failure alike, so setCloseLayoutVisible(true) is always called.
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
