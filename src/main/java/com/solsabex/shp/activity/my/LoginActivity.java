/*
 * Logs a user in. doLogin reads the two fields, checks their lengths, adds the app version and
 * fixed app fields, and posts them to the login action; a LoginHandler deals with the reply.
 * onResume fills the fields from the saved account and logs in once when auto login is set.
 * doClick routes the buttons to login, registration and the forgotten-password web page.
 */
package com.solsabex.shp.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.util.DebugLog;
import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;
import com.solsabex.shp.activity.MyBrowserActivity;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.shp.entity.BrowserEntity;
import com.solsabex.shp.entity.SolsabexAccount;
import com.solsabex.ui.data.UrlBuilder;

public class LoginActivity extends MyBaseActivity {
	String loginName = null;
	String password = null;
	String appVersion = null;
	/**
	 * Limits auto login to one try per activity instance, so a failed login is not retried when
	 * the screen resumes.
	 */
	private boolean autoLoginDone = false;

	TextView okButton;
	TextView cancelButton;
	TaskProgressDialog progressDialog;

	private void doLogin() {
		DebugLog.log("***---LoginActivity---doLogin----");
		// Created on the first login attempt, whether it comes from the button or from auto login;
		// the ok and cancel views are looked up only this once.
		if (progressDialog == null) {
			progressDialog = new TaskProgressDialog(this);
			okButton = (TextView) progressDialog
					.findViewById(R.id.task_button_ok);
			cancelButton = (TextView) progressDialog
					.findViewById(R.id.task_button_cancel);

		}
		EditText usernameView = (EditText) findViewById(R.id.login_name);
		EditText passwordView = (EditText) findViewById(R.id.login_password);

		// Only the login name is trimmed; the password is sent exactly as typed, spaces included.
		loginName = usernameView.getText().toString().trim();
		password = passwordView.getText().toString();

		// The name needs at least 5 characters and the password at least 6; for example "abcd" is
		// rejected before any request is made.
		if (loginName == null || loginName.length() < 5) {
			progressDialog.showCloseMessageRes(R.string.base_username_err);
			return;
		}
		if (password == null || password.length() < 6) {
			progressDialog.showCloseMessageRes(R.string.base_password2_err);
			return;
		}

		RequestParams params = new RequestParams();
		params.put("loginName", loginName);
		params.put("pwd", password);
		params.put("code", "YOUR_APP_CODE");

		// If the version cannot be read, an error is shown and no request is sent.
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			params.put("appVersion", appVersion);
			params.put("appName", "HomeApp.apk");
			params.put("appType", "1");
		} catch (Exception e) {
			progressDialog.showCloseMessageRes(R.string.app_version_err);
			return;
		}

		LoginHandler loginHandler = new LoginHandler(this);

		// The loading dialog goes up before the post, so it is already showing when the handler
		// reports back.
		progressDialog.showLoading();

		String url = UrlBuilder
				.buildUrl("/open/customer/customer!customer_login2.action");
		HttpHelper.postJsonWithParams(url, params, loginHandler);
	}

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.login_accout_btn:
			doLogin();
			break;
		case R.id.login_user_regist:
			openActivity(UserRegistActivity.class);
			break;
		case R.id.login_user_password_get:
			BrowserEntity page = new BrowserEntity(
					UrlBuilder.buildUrl("/RetakePassword.jsp"),
					getString(R.string.base_password_forget));
			Bundle bundle = new Bundle();
			bundle.putSerializable("dbv", page);
			openActivityWithBundle(MyBrowserActivity.class, bundle);// 打开WEB页
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTopTitleRes(R.string.user_login);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.log("***---LoginActivity--自动登录--onResume----");

		EditText usernameView = (EditText) findViewById(R.id.login_name);
		EditText passwordView = (EditText) findViewById(R.id.login_password);
		// Requires AppSession to hold the main activity and getSavedAccount to return an account,
		// because both are used without a null check.
		SolsabexAccount account = AppSession.getInstance().getMainActivity().getSavedAccount();
		if (account.isAutoLogin() && !autoLoginDone) {
			autoLoginDone = true;
			usernameView.setText(account.getLoginName());
			passwordView.setText(account.getPassword());
			doLogin();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
