/*
 * Handles the reply to RemoteControlStudyActivity's save. onSuccess keeps the JSON, and onFinish
 * acts only while progressDialog is showing and the activity is alive. On success it sets result
 * 401, shows the success text and rewires the dialog's close button to CloseClickListener;
 * otherwise it shows the error message.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.widget.TextView;

import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

class StudyResultHandler extends JsonHttpResponseHandler {
    StudyResultHandler(RemoteControlStudyActivity a) {
        super();
        this.activity = a;
    }

    final RemoteControlStudyActivity activity;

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
                // Result 401 is set before the message appears, so it is in place when
                // CloseClickListener finishes the activity.
                this.activity.setResult(401);
                this.activity.progressDialog.showMessage(temp);
                ((TextView) this.activity.progressDialog
                        .findViewById(R.id.task_button_close))
                        .setOnClickListener(new CloseClickListener(this));
            } catch (Exception e) {
                // On failure the close button's listener is left unchanged and only the message
                // text is replaced.
                this.activity.progressDialog.showMessage(e.getMessage());
            }
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.response = response;
    }
}
