/*
 * Registers a new account. doRegist checks the name, the password pair and the agreement box, then
 * posts the login name, password, email and a fixed code to the save action. UserRegistHandler,
 * given the typed name and password, handles the reply. The agreement button opens the agreement
 * page in MyBrowserActivity, and doClick dispatches both buttons.
 */
package com.solsabex.shp.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.app.util.DebugLog;
import com.app.util.HttpHelper;
import com.app.util.StringUtils;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;
import com.solsabex.shp.activity.MyBrowserActivity;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.shp.entity.BrowserEntity;
import com.solsabex.ui.data.UrlBuilder;

public class UserRegistActivity extends MyBaseActivity {
	TaskProgressDialog progressDialog;

	private void doRegist() {
		DebugLog.log("UserRegistActivity--doRegist-----");
		if (progressDialog == null) {
			progressDialog = new TaskProgressDialog(this);
		}

		EditText usernameField = (EditText) findViewById(R.id.user_regist_name);
		EditText pwd1Field = (EditText) findViewById(R.id.user_regist_password1);
		EditText pwd2Field = (EditText) findViewById(R.id.user_regist_password2);
		EditText emailField = (EditText) findViewById(R.id.user_regist_email);
		CheckBox check = (CheckBox) findViewById(R.id.user_regist_agreement);

		String name = usernameField.getText().toString();
		String pwd1 = pwd1Field.getText().toString();
		String pwd2 = pwd2Field.getText().toString();
		// The email is sent without any check, so it may be empty.
		String email = emailField.getText().toString();

		boolean checked = check.isChecked();

		// Any non-empty name passes; unlike login, no minimum length applies.
		if (name == null || !StringUtils.isNotEmpty(name)) {
			Toast.makeText(this, R.string.base_username_err, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The password needs 6 characters and must match its repeat: "abc123" typed twice passes,
		// while "abc123" with "abc124" does not.
		if (pwd1 == null || pwd1.length() < 6 || !pwd1.equals(pwd2)) {
			Toast.makeText(this, R.string.base_password2_err, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Registration is refused until the agreement box is ticked, even when every field is
		// valid.
		if (!checked) {
			Toast.makeText(this, R.string.user_agreement_err, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("loginName", name);
		params.put("pwd", pwd1);
		params.put("email", email);
		params.put("code", "YOUR_APP_CODE");

		// Gets the typed name and password along with the server reply.
		UserRegistHandler registHandler = new UserRegistHandler(this, name,
				pwd1);
		progressDialog.showLoading();
		String url = UrlBuilder
				.buildUrl("/open/customer/customer!customer_save.action");
		HttpHelper.postJsonWithParams(url, params, registHandler);
	}

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.user_regist:
			doRegist();
			break;
		case R.id.user_regist_agreement_button:
			BrowserEntity page = new BrowserEntity(
					UrlBuilder.buildUrl("/AppAgreement.jsp"),
					getString(R.string.user_agreement));
			Bundle bundle = new Bundle();
			bundle.putSerializable("dbv", page);
			openActivityWithBundle(MyBrowserActivity.class, bundle);// 打开WEB页
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_regist);
		setTopTitleRes(R.string.user_regist);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
