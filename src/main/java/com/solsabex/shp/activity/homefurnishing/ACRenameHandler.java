/*
 * Completes a rename. onSuccess keeps the JSON reply, and onFinish runs only if the activity is
 * not finishing. On success it updates homeFurnishing's name and the title, sets result code 401,
 * closes the input dialog and shows a toast; on failure it writes the error into the input dialog.
 */
package com.solsabex.shp.activity.homefurnishing;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

class ACRenameHandler extends JsonHttpResponseHandler {
	ACRenameHandler(ACRenameClickListener l, String n) {
		super();
		this.owner = l;
		this.name = n;
	}

	private final ACRenameClickListener owner;

	private final String name;

	private JSONObject response = null;

	@Override
	public void onFinish() {
		// This check does not depend on progressDialog, because rename progress is shown inside
		// inputDialog.
		if (!owner.activity.isFinishing()) {
			String temp = owner.activity.getString(
					R.string.base_operate_err);
			try {
				if (response == null) throw new Exception(temp);
				boolean success = JsonUtils.optBoolean(response, "success");
				String msg = JsonUtils.optString(response, "msg");
				if (!success) throw new Exception(msg);
				temp = this.owner.activity.getText(
						R.string.base_operate_ok).toString();
				this.owner.activity.setResult(401);
				// The name is set only after success, so a failed reply leaves the old name and
				// title in place.
				this.owner.activity.homeFurnishing.setName(this.name);
				this.owner.activity.setTopTitle(this.owner.activity.homeFurnishing.getName());
				this.owner.activity.inputDialog.dismiss();
				this.owner.activity.showToast(temp);
			} catch (Exception e) {
				DebugLog.logException(e);
				// On failure inputDialog is not dismissed; it stays open showing the message.
				this.owner.activity.inputDialog.updateMessageText(true, e
						.getMessage());
			}
		}
	}

	@Override
	public void onSuccess(JSONObject response) {
		this.response = response;
	}
}
