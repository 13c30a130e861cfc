/*
 * Pairing screen on the same layout as DeviceAdd3Activity. It starts SmartConfig on every resume,
 * with a long send window and an animated status image, and uses DeviceAddOldHandler as the
 * library's handler. saveDevice takes a list of MACs, builds the same MAC and name, and posts them
 * with PairingOldResponseHandler. The buttons and the back key set the result that the previous
 * screen sees.
 */
package com.solsabex.shp.activity.device;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.util.DebugLog;
import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.tordalia.simpleconfiglib.SCLibrary;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

import java.util.List;

public class DeviceAdd3ActivityOld extends MyBaseActivity {

	private WifiManager wifiManager;
	private ConnectivityManager connectivityManager;

	TaskProgressDialog progressDialog;

	SCLibrary scLibrary;

	private String wifiSsid;
	private int wifiIp;
	private String wifiPassword;
	private String deviceDdp;

	TextView titleText;
	TextView descText;
	ImageView statusImage;

	private LinearLayout closeLayout;

	private LinearLayout buttonsLayout;
	boolean finished;

	private void startConfig() {
		try {
			// Reset on every start, because onResume calls this each time.
			finished = false;

			scLibrary.rtk_sc_reset();
			scLibrary.rtk_sc_set_ip(this.wifiIp);
			scLibrary.rtk_sc_set_pin("YOUR_SC_PIN");
			scLibrary.rtk_sc_set_ssid(this.wifiSsid);
			scLibrary.rtk_sc_set_password(this.wifiPassword);

			/********** Build SmartConfig Profile(frame) **********/
			// Notice: Call this finction, this lib will generate a
			// SmartConfig Profile depend on the configuration above.
			scLibrary.rtk_sc_build_profile();

			// 1000000 ms is 1000 seconds of sending, and this screen runs no countdown of its own.
			SCLibrary.ProfileSendTimeMillis = 1000000;// 发包时间
			SCLibrary.ProfileSendTimeIntervalMs = 0;// 每次发包等待时间
			SCLibrary.EachPacketSendCounts = 1;// 每次发包个数
			SCLibrary.PacketSendTimeIntervalMs = 5;
			scLibrary.rtk_sc_start();// 正式开始
		} catch (final Exception e) {
			DebugLog.log("启动配置错误");
		}
	}

	void saveDevice(final List<String> macList) {
		// Only the first MAC is used, so the list must not be empty; e.g. "aa:bb:cc:dd:ee:ff"
		// gives AABBCCDDEEFF.
		final String mac = macList.get(0).replaceAll(":", "").toUpperCase();
		// The last four characters form the name, e.g. EEFF.
		final String name = mac.substring(mac.length() - 4, mac.length());
		String deviceName = name;// 设备名称
		// A ddp of "1" or "2" picks a product prefix; any other value keeps just the four
		// characters.
		if ("1".equals(deviceDdp)) {
			deviceName = getString(R.string.device_air_stone) + name;
		} else if ("2".equals(deviceDdp)) {
			deviceName = getString(R.string.device_air_purifier) + name;
		}
		final RequestParams params = RequestParamsFactory.createUserParams();
		params.put("mac", mac);
		params.put("name", deviceName);
		final PairingOldResponseHandler handler = new PairingOldResponseHandler(this);
		// Posted without showing progressDialog, and the handler gets only this activity, not the
		// MAC.
		HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/terminal!open_save.action"), params, handler);
	}

	void setButtonsVisible(final boolean visible) {
		if (visible) {
			buttonsLayout.setVisibility(View.VISIBLE);
		} else {
			buttonsLayout.setVisibility(View.GONE);
		}
	}

	void setCloseLayoutVisible(final boolean visible) {
		if (visible) {
			closeLayout.setVisibility(View.VISIBLE);
		} else {
			closeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void doClick(final View v) {
		DebugLog.log("DeviceAdd3Activity---doClick--" + v.getId());
		switch (v.getId()) {
		// Closes with no result set.
		case R.id.device_add3_try:
			finish();
			break;
		case R.id.device_add3_cancel:
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.device_add3_close:
			// 400 makes DeviceAdd2Activity return 400 and close as well.
			setResult(400, getIntent());
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_add3);

		statusImage = (ImageView) findViewById(R.id.device_add3_img);
		titleText = (TextView) findViewById(R.id.device_add3_title);
		descText = (TextView) findViewById(R.id.device_add3_desc);
		buttonsLayout = (LinearLayout) findViewById(R.id.device_add3_buttons);
		closeLayout = (LinearLayout) findViewById(R.id.device_add3_close_layout);

		if (progressDialog == null) {
			progressDialog = new TaskProgressDialog(this);
		}

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// 初始化配对库
		scLibrary = new SCLibrary();
		scLibrary.rtk_sc_init();
		// A new DeviceAddOldHandler bound to this activity is set as the library's TreadMsgHandler
		// before WifiInit.
		scLibrary.TreadMsgHandler = new DeviceAddOldHandler(this);// 设置监听
		scLibrary.WifiInit(this);

		final Bundle bundle = getIntent().getExtras();
		this.wifiSsid = bundle.getString("wifiSSID");
		this.wifiIp = bundle.getInt("wifiIP");
		this.wifiPassword = bundle.getString("wifiPassword");
		// getExtras() must be non-null; the keys match those that DeviceAdd2Activity puts.
		this.deviceDdp = getIntent().getExtras().getString("ddp");
	}

	@Override
	protected void onDestroy() {
		DebugLog.log("DeviceAdd3Activity---onDestroy--");
		super.onDestroy();

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (scLibrary != null) {
			scLibrary.rtk_sc_exit();
		}

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Only the first back event sets RESULT_OK, so held-key repeats skip it; the default
		// handling still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_OK, getIntent());
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// 初始化
			setButtonsVisible(false);
			DebugLog.log("DeviceAdd3Activity---onResume--" + wifiIp + ":" + wifiSsid);
			// The image background must be an AnimationDrawable; a ClassCastException here is
			// swallowed below and startConfig is then skipped.
			final AnimationDrawable animation = (AnimationDrawable) statusImage.getBackground();
			animation.start();// 启动动画
			// Runs on every resume, so coming back to the screen restarts sending from a reset
			// library.
			startConfig();
		} catch (final Exception e) {
			
		}
	}
}
