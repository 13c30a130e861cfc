/*
 * Shows the security screen. Its one button calls doModifyPassword, which only logs, then opens
 * LoginActivity and finishes this screen so that back does not return here.
 */
package com.solsabex.shp.activity.my;

import android.os.Bundle;
import android.view.View;

import com.app.util.DebugLog;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;

public class UserSecurityActivity extends MyBaseActivity {

	private void doModifyPassword() {
		DebugLog.log("UserSecurityActivity--doModiryPassword");

	}

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.user_modify_security:
			doModifyPassword();
			openActivity(LoginActivity.class);
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_security);
		setTopTitleRes(R.string.base_password_modify);
	}

}
