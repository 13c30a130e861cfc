/*
 * Handles the login HTTP reply for LoginActivity: onSuccess only stores the JSON body, and
 * onFinish interprets it. On success it fills the AppSession singleton and saves the credentials
 * through the main activity. It then closes with result 88, or shows the version dialog when the
 * server's ver differs. A failure reply whose ver is "error" shows its message in that dialog; any
 * other failure, or a missing body, shows a closeable error.
 */
package com.solsabex.shp.activity.my;

import android.view.Gravity;
import android.widget.TextView;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;

import org.json.JSONObject;

//登录处理类
class LoginHandler extends JsonHttpResponseHandler {

	/**
	 * Set only by onSuccess; a null value in onFinish is reported as a login error.
	 */
	private JSONObject response = null;

	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reuses the progress dialog as a prompt; OK is wired in every case, cancel only when a new
	 * version is passed.
	 */
	private void showUpdateDialog(String msg, String newVersion) {
		if (newVersion != null) {
			activity.cancelButton
					.setOnClickListener(new LoginCloseListener(this));
		}
		activity.okButton.setOnClickListener(new LoginOkListener(this));
		((TextView) activity.progressDialog.findViewById(R.id.task_msg))
				.setGravity(Gravity.LEFT);
		activity.progressDialog.showMessage(msg);
	}

	@Override
	public void onFinish() {
		// Nothing is handled once the dialog has been dismissed or the activity is closing.
		if (!activity.progressDialog.isShowing() || activity.isFinishing()) {
			return;
		}
		try {
			if (response == null) {
				throw new Exception(
						activity.getString(R.string.user_login_err));
			}

			boolean result = JsonUtils.optBoolean(response, "success");
			String serverVer = response.getString("ver");

			if (result) {
				String csn = response.getString("csn");
				String key = response.getString("key");

				AppSession appSession = AppSession.getInstance();

				appSession.setLoggedIn(true);
				appSession.setUserId(csn);
				appSession.setSessionKey(key);
				appSession.setFirstRun(false);

				// 保存登录用户与密码
				AppSession.getInstance().getMainActivity()
						.saveLoginCredentials(activity.loginName, activity.password, true);

				DebugLog.log("***--LoginActivity--登录成功-新版本-" + serverVer);
				// Equal versions close at once; e.g. ver "1.2" against appVersion "1.3" shows both
				// and the download text.
				if (serverVer.equals(activity.appVersion)) {
					activity.setResult(88);
					activity.finish();
				} else {
					showUpdateDialog(activity.getString(R.string.app_version_this)
							+ ":"
							+ activity.appVersion
							+ "\n"
							+ activity.getString(R.string.app_version_new)
							+ ":" + serverVer + "\n\n" + activity.getString(R.string.app_version_new_download),
							serverVer);
				}
			} else {
				String msg = JsonUtils.optString(response, "msg");
				if ("error".equals(serverVer)) {
					showUpdateDialog(msg, null);
				} else {
					throw new Exception(msg);
				}
			}

		} catch (Exception e) {
			activity.progressDialog.showCloseMessage(e.getMessage());
			DebugLog.log("LoginActivity--doLogin:" + e.getMessage());
		}
	}

	// 当成功回调的时候
	@Override
	public void onSuccess(JSONObject jsonObject) {
		this.response = jsonObject;
	}
}
