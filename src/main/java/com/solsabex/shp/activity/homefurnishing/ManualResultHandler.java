/*
 * Handles the reply to ManuallyAddActivity's save. onSuccess keeps the JSON, and onFinish acts
 * only while progressDialog is showing and the activity is alive. It then shows either the
 * server's error message or the success text along with result 401.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.widget.TextView;

import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

class ManualResultHandler extends JsonHttpResponseHandler {
    ManualResultHandler(ManuallyAddActivity a) {
        super();
        this.activity = a;
    }

    final ManuallyAddActivity activity;

    private JSONObject response = null;

    @Override
    public void onFinish() {
        if (this.activity.progressDialog.isShowing()
                && !activity.isFinishing()) {
            String temp = activity.getString(R.string.base_operate_err);
            try {
                // A null response means onSuccess never ran, so the generic operate-error string
                // is shown.
                if (response == null)
                    throw new Exception(temp);
                boolean success = JsonUtils.optBoolean(response, "success");
                String msg = JsonUtils.optString(response, "msg");
                if (!success)
                    throw new Exception(msg);
                temp = this.activity.getText(R.string.base_operate_ok)
                        .toString();
                // Result 401 is set before the message appears, so it is already in place whenever
                // the activity finishes.
                this.activity.setResult(401);
                // On success the dialog stays up and its close button is rewired to
                // ManualCloseListener; on failure that button's listener is left unchanged.
                this.activity.progressDialog.showMessage(temp);
                ((TextView) this.activity.progressDialog
                        .findViewById(R.id.task_button_close))
                        .setOnClickListener(new ManualCloseListener(this));
            } catch (Exception e) {
                this.activity.progressDialog.showMessage(e.getMessage());
            }
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.response = response;
    }
}
