/*
 * Handles the logout HTTP reply for LogoutActivity. onSuccess stores the JSON body; onFinish,
 * while the progress dialog is open, either clears the saved credentials and closes with result
 * 89, or shows the server message or a logout error.
 */
package com.solsabex.shp.activity.my;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;

import org.json.JSONObject;

class LogoutHandler extends JsonHttpResponseHandler {

	private JSONObject response = null;

	final LogoutActivity activity;

	LogoutHandler(LogoutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		if (!activity.progressDialog.isShowing() || activity.isFinishing()) {
			return;
		}
		try {
			// A null body means onSuccess never ran, which onFinish reports as a logout error.
			if (response == null) {
				throw new Exception(
						activity.getString(R.string.user_logout_err));
			}

			boolean result = JsonUtils.optBoolean(response, "success");
			String msg = JsonUtils.optString(response, "msg");
			if (result) {
				AppSession.getInstance().getMainActivity().saveLoginCredentials(null,
						null, false);
				activity.progressDialog.dismiss();

				DebugLog.log("***--LogoutActivity--退出成功--");

				activity.setResult(89);
				activity.finish();
			} else {
				throw new Exception(msg);
			}

		} catch (Exception e) {
			activity.progressDialog.showCloseMessage(e.getMessage());
		}
	}

	// 当成功回调的时候
	@Override
	public void onSuccess(JSONObject jsonObject) {
		this.response = jsonObject;
	}
}
