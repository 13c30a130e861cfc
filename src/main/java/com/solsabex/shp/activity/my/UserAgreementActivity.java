/*
 * Shows the user agreement layout under its title, with no other logic.
 */
package com.solsabex.shp.activity.my;

import android.os.Bundle;

import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;

public class UserAgreementActivity extends MyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		setTopTitleRes(R.string.user_agreement);
	}
}
