/*
 * Reports a user modify request in UserModifyActivity's progress dialog. onSuccess stores the JSON
 * body. On success, onFinish shows a titled result with the server message plus the username and
 * new password given to the constructor; otherwise it shows a closeable error with the cause.
 */
package com.solsabex.shp.activity.my;

import android.widget.TextView;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;

import org.json.JSONObject;

class UserModifyHandler extends JsonHttpResponseHandler {

	private JSONObject response = null;

	final UserModifyActivity activity;
	/**
	 * Kept only to echo back in the success message.
	 */
	private final String username;
	private final String password;

	UserModifyHandler(UserModifyActivity activity, String username,
			String password) {
		this.activity = activity;
		this.username = username;
		this.password = password;
	}

	/**
	 * The close listener is attached before the message is shown, so closing the result also
	 * finishes the activity.
	 */
	private void showResultDialog(String msg) {
		((TextView) activity.progressDialog.findViewById(R.id.task_button_close))
				.setOnClickListener(new UserModifyCloseListener(this));
		activity.progressDialog.showTitleCloseMessage(activity.getString(R.string.user_modify),
				msg);
	}

	@Override
	public void onFinish() {
		// Nothing is shown once the dialog was dismissed or the activity is finishing.
		if (!activity.progressDialog.isShowing() || activity.isFinishing()) {
			return;
		}
		try {
			if (response == null) {
				throw new Exception(activity.getString(R.string.base_save_err));
			}

			boolean success = JsonUtils.optBoolean(response, "success");
			String msg = JsonUtils.optString(response, "msg");

			if (success) {
				showResultDialog(msg + "\n\n"
						+ activity.getString(R.string.base_username) + "："
						+ username + "\n"
						+ activity.getString(R.string.base_password_new) + "："
						+ password + "\n\n"
						+ activity.getString(R.string.base_password_new_remember));
			} else {
				throw new Exception(msg);
			}
		} catch (Exception e) {
			activity.progressDialog.showCloseMessage(activity.getString(R.string.user_modify_err)
					+ "\n\n" + e.getMessage());
			DebugLog.log("UserModifyActivity--doModify:" + e.getMessage());
		}
	}

	// 当成功回调的时候
	@Override
	public void onSuccess(JSONObject jsonObject) {
		this.response = jsonObject;
	}
}
