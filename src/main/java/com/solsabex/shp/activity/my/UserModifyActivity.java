/*
 * Lets a logged-in user edit their profile and password. Each resume posts a query for the current
 * user info, and UserInfoHandler, which is given this activity, handles the reply. The save button
 * runs doModify, which checks the inputs and posts them in the same params object to the update
 * action; UserModifyHandler handles that reply. The fields, params and info handler are created
 * once, together with the progress dialog.
 */
package com.solsabex.shp.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.util.DebugLog;
import com.app.util.HttpHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

public class UserModifyActivity extends MyBaseActivity {
	TaskProgressDialog progressDialog;
	private JsonHttpResponseHandler infoHandler = null;
	EditText nameField, emailField, phoneField;
	/**
	 * Built once and shared by both requests; doModify adds the password, phone and email to it,
	 * so any later info query carries those entries too.
	 */
	private RequestParams params;

	private void doQueryUserInfo() {

		// The dialog acts as the one-time guard for setting up the fields, params and handler.
		if (progressDialog == null) {
			progressDialog = new TaskProgressDialog(this);
			nameField = (EditText) findViewById(R.id.user_modify_name);
			emailField = (EditText) findViewById(R.id.user_modify_email);
			phoneField = (EditText) findViewById(R.id.user_modify_phone);
			params = RequestParamsFactory.createUserParams();
			infoHandler = new UserInfoHandler(this);
		}
		DebugLog.log("UserModifyActivity-doQueryUserInfo--");
		progressDialog.showLoading();
		String url = UrlBuilder
				.buildUrl("/open/customer/customer!open_info.action");
		HttpHelper.postJsonWithParams(url, params, infoHandler);
	}

	/**
	 * Relies on doQueryUserInfo having run first, which sets nameField, emailField, phoneField and
	 * params.
	 */
	private void doModify() {
		EditText oldPwdField = (EditText) findViewById(R.id.user_modify_oldpassword);
		EditText newPwd1Field = (EditText) findViewById(R.id.user_modify_newpassword1);
		EditText newPwd2Field = (EditText) findViewById(R.id.user_modify_newpassword2);

		String name = nameField.getText().toString();
		String oldPwd = oldPwdField.getText().toString();
		String newPwd = newPwd1Field.getText().toString();
		String newPwd2 = newPwd2Field.getText().toString();
		String email = emailField.getText().toString();
		String phone = phoneField.getText().toString();

		DebugLog.log("UserModifyActivity-doModify--");

		// The name needs 5 characters, the old password 6, and the new password 6 plus a match
		// with its repeat; for example "secret1" against "secret2" fails on the mismatch.
		if (name == null || name.length() < 5) {
			Toast.makeText(this, R.string.base_username_err, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (oldPwd == null || oldPwd.length() < 6) {
			Toast.makeText(this, R.string.base_password_old_err, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (newPwd == null || newPwd.length() < 6 || !newPwd.equals(newPwd2)) {
			Toast.makeText(this, R.string.base_password2_err, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The name is checked but not put into the request; it goes only to UserModifyHandler,
		// together with the new password.
		params.put("oldpwd", oldPwd);
		params.put("pwd", newPwd);
		params.put("mobilePhone", phone);
		params.put("email", email);

		JsonHttpResponseHandler modifyHandler = new UserModifyHandler(this,
				name, newPwd);
		progressDialog.showLoading();
		String url = UrlBuilder
				.buildUrl("/open/customer/customer!open_update.action");
		HttpHelper.postJsonWithParams(url, params, modifyHandler);
	}

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.user_modify:
			doModify();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_modify);
		setTopTitleRes(R.string.user_modify);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the info is fetched again whenever the user comes back.
		doQueryUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
