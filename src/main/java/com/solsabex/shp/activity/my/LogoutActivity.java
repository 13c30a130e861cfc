/*
 * Shows the logged-in name and offers two actions. One opens UserModifyActivity in place of this
 * screen. The other posts a logout request built from RequestParamsFactory's user parameters, with
 * the reply going to LogoutHandler. The progress dialog is created on the first logout and
 * dismissed when the activity is destroyed.
 */
package com.solsabex.shp.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.util.DebugLog;
import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

public class LogoutActivity extends MyBaseActivity {
	TaskProgressDialog progressDialog;

	private void doLogout() {
		DebugLog.log("LogoutActivity-doLogout--");
		if (progressDialog == null) {
			progressDialog = new TaskProgressDialog(this);
		}
		// The request carries only what createUserParams supplies; nothing is read from this
		// screen.
		RequestParams params = RequestParamsFactory.createUserParams();
		LogoutHandler handler = new LogoutHandler(this);

		progressDialog.showLoading();
		String url = UrlBuilder
				.buildUrl("/open/customer/customer!customer_logout.action");
		HttpHelper.postJsonWithParams(url, params, handler);
	}

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.logout_accout_modify:
			openActivity(UserModifyActivity.class);
			// Finishing here means backing out of the modify screen does not come back to this
			// one.
			this.finish();
			break;
		case R.id.logout_accout_btn:
			doLogout();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout);
		setTopTitleRes(R.string.user_logout);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so the name follows the session after the user returns from
		// another screen.
		TextView accountText = (TextView) findViewById(R.id.logout_account);
		accountText.setText(AppSession.getInstance().getLoginName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
