/*
 * Completes a device delete. onSuccess keeps the JSON reply, and onFinish acts only while the
 * loading dialog is showing and the activity is alive. On success it sets result code 401 and
 * finishes the activity; otherwise it shows the error text in the dialog.
 */
package com.solsabex.shp.activity.homefurnishing;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

class ACDeleteHandler extends JsonHttpResponseHandler {
	ACDeleteHandler(ACDeleteClickListener l) {
		super();
		this.owner = l;
	}

	private final ACDeleteClickListener owner;

	private JSONObject response = null;

	@Override
	public void onFinish() {
		// If the dialog was dismissed before the reply came back, the reply is ignored and nothing
		// changes.
		if (this.owner.activity.progressDialog.isShowing()
				&& !owner.activity.isFinishing()) {
			String temp = owner.activity
					.getString(R.string.base_operate_err);
			try {
				// A null response means onSuccess never ran, for example after an HTTP failure, so
				// the generic operate-error string becomes the dialog message.
				if (response == null)
					throw new Exception(temp);
				boolean success = JsonUtils.optBoolean(response, "success");
				String msg = JsonUtils.optString(response, "msg");
				if (!success)
					throw new Exception(msg);
				temp = this.owner.activity.getText(
						R.string.base_operate_ok).toString();
				// 返回列表页
				this.owner.activity.setResult(401);
				this.owner.activity.finish();
			} catch (Exception e) {
                DebugLog.logException(e);
                this.owner.activity.progressDialog
						.showMessage(e.getMessage());
			}
		}
	}

	@Override
	public void onSuccess(JSONObject response) {
		this.response = response;
	}
}
