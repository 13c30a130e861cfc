/*
 * Shows the static reset instructions screen for an air stone under the reset title; it does
 * nothing beyond setting the layout.
 */
package com.solsabex.shp.activity.device;

import android.os.Bundle;

import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;

public class DeviceAirStoneAdd2Activity extends MyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_as_add2);
		setTopTitleRes(R.string.device_reset);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
