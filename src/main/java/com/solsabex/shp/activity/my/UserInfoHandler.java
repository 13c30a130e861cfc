/*
 * Fills UserModifyActivity's email, phone and name fields from a user-info reply. onSuccess stores
 * the JSON body; onFinish reads it only while the progress dialog is open and the activity is
 * alive, then dismisses the dialog. Any failure leaves the dialog open with a query-error message
 * followed by the cause.
 */
package com.solsabex.shp.activity.my;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;

import org.json.JSONObject;

class UserInfoHandler extends JsonHttpResponseHandler {

	private JSONObject response = null;

	final UserModifyActivity activity;

	UserInfoHandler(UserModifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		if (!activity.progressDialog.isShowing() || activity.isFinishing()) {
			return;
		}
		try {
			if (response == null) {
				throw new Exception(activity.getText(R.string.base_data_err)
						.toString());
			}

			boolean success = JsonUtils.optBoolean(response, "success");
			String msg = JsonUtils.optString(response, "msg");

			if (success) {

				// getJSONObject throws when "obj" is absent, which lands in the catch like a
				// failure reply.
				JSONObject data = response.getJSONObject("obj");

				activity.emailField.setText(JsonUtils.optString(data, "email"));
				// The key "moblilePhone" must match the server's field name as spelled.
				activity.phoneField.setText(JsonUtils.optString(data, "moblilePhone"));
				// The name field comes from the session's login name, not from the response.
				activity.nameField.setText(AppSession.getInstance().getLoginName());

				activity.progressDialog.dismiss();
			} else {
				throw new Exception(msg);
			}
		} catch (Exception e) {
			activity.progressDialog.showCloseMessage(activity.getString(R.string.user_info_query_err)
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
