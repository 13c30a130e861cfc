/*
 * Second step of adding a device: it reads the current Wi-Fi connection, shows its name and takes
 * a password. It then hands the SSID, IP, password and the "ddp" value to the next pairing screen.
 * onCreate stores the views and the "ddp" and "ddam" extras. onResume calls refreshWifiInfo, which
 * either fills wifiSsid and wifiIp or shows a link to the system Wi-Fi settings. doClick reads
 * that state for the next step, and onActivityResult passes a 400 result from the next screen back
 * up to the caller.
 */
package com.solsabex.shp.activity.device;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.DebugLog;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;

public class DeviceAdd2Activity extends MyBaseActivity {

	private WifiManager wifiManager;
	private ConnectivityManager connectivityManager;

	private String wifiSsid;
	private int wifiIp;
	/**
	 * Value of the "ddp" extra, passed on unchanged to the next screen.
	 */
	private String deviceDdp;

	private EditText wifiPasswordInput;
	private EditText wifiSsidInput;
	/**
	 * From the "ddam" extra: 1 selects DeviceAdd3Activity, and any other value selects
	 * DeviceAddFastActivity.
	 */
	private int addMode;

	/** 获取wifi信息 */
	private void refreshWifiInfo() {
		// Cleared first so that a failed check leaves it null, which makes the next button show an
		// error instead of going on.
		wifiSsid = null;
		// Each failed check throws, so every failure ends in the catch block that reveals the
		// Wi-Fi setup link.
		final int state = this.wifiManager.getWifiState();
		try {
			if (WifiManager.WIFI_STATE_ENABLED != state) {
				throw new Exception("wifi状态不正常");
			}
			final WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
			if (null == wifiInfo) {
				throw new Exception("wifi信息获取错误");
			}
			// 获取WiFi网络名
			DebugLog.log("DeviceAdd2Activity---getWifi---WIFI=" + wifiInfo.getSSID());
			// With Wi-Fi on but no network joined (or no location permission) the system gives a
			// placeholder, not a network name.
			if (WifiManager.UNKNOWN_SSID.equals(wifiInfo.getSSID())) {
				throw new Exception("wifi未连接");
			}
			wifiSsid = wifiInfo.getSSID();
			// A name wrapped in double quotes is unwrapped, e.g. "\"HomeNet\"" becomes HomeNet,
			// while an unquoted value is kept as it is.
			if (wifiSsid.charAt(0)=='"' && wifiSsid.charAt(wifiSsid.length()-1)=='"') { 
				wifiSsid = wifiSsid.substring(1, wifiSsid.length()-1);
			}

			// Raw int from WifiInfo, handed to the next screen without conversion.
			wifiIp = wifiInfo.getIpAddress();
			wifiSsidInput.setText(wifiSsid);

			LinearLayout wifiInputLayout = (LinearLayout) findViewById(R.id.device_add2_wifi_input);
			wifiInputLayout.setVisibility(View.VISIBLE);
		}// 若WIFI未连连接
		catch (Exception ex) {
			final TextView wifiSetUpTextView = (TextView) findViewById(R.id.device_add2_wifi_setup);
			wifiSetUpTextView.setVisibility(View.VISIBLE);
			DebugLog.logException(ex);
		}
	}

	@Override
	public void doClick(final View v) {
		DebugLog.log("DeviceAdd2Activity---doClick--" + v.getId());
		switch (v.getId()) {
		case R.id.device_add2_previous:
			finish();
			break;
		case R.id.device_add2_wifi_setup:
			// 跳转系统WIFI设置
			final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			startActivity(intent);
			finish();// 需要手动关闭页面
			break;
		case R.id.device_add2_next:
			// wifiSsid is non-null only after the last refreshWifiInfo got through every check.
			if (null == wifiSsid) {
				Toast.makeText(this, R.string.device_add_wifi_err, Toast.LENGTH_SHORT).show();
				return;
			}
			final Bundle bundle = new Bundle();
			bundle.putString("wifiSSID", wifiSsid);
			bundle.putInt("wifiIP", wifiIp);
			bundle.putString("wifiPassword", wifiPasswordInput.getText().toString());
			bundle.putString("ddp", deviceDdp);
			// Both targets receive the same bundle and request code 11.
			if (1==addMode) {
				openActivityForResultWithBundle(DeviceAdd3Activity.class, 11, bundle);
			}else {
				openActivityForResultWithBundle(DeviceAddFastActivity.class, 11, bundle);
			}
			
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only 400 is forwarded: this screen returns 400 with its own intent and closes, so its
		// caller sees it too. Any other result keeps this screen open, and onResume re-reads
		// Wi-Fi.
		if (resultCode == 400) {
			DebugLog.log("DeviceAdd2Activity-主要是通知上一页记得刷新设备列表--");
			setResult(400, getIntent());
			finish();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_add2);

		setTopTitleRes(R.string.device_add_wifi);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		wifiPasswordInput = (EditText) findViewById(R.id.device_add2_wifi_passowrd);
		wifiSsidInput = (EditText) findViewById(R.id.device_add2_wifi_account);
		// getExtras() must not be null here, so the starting intent has to carry "ddp" and "ddam";
		// a missing "ddam" reads as 0 and so picks DeviceAddFastActivity.
		deviceDdp = getIntent().getExtras().getString("ddp");
		addMode = getIntent().getExtras().getInt("ddam");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the Wi-Fi state shown is read again whenever the user comes
		// back to this screen.
		refreshWifiInfo();
	}
}
