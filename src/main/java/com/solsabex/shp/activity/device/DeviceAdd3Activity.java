/*
 * Runs SmartConfig pairing through SCLibrary with the SSID, IP and password from the previous
 * screen, then registers the first paired device's MAC with the server. onCreate sets up the
 * views, the library and its message handler. The first onResume checks the library's Wi-Fi status
 * and posts messages 8901 and 890 to messageHandler. checkConnectedDevice reads the stations the
 * library reports, and saveDevice posts a MAC and a built name. Failures at any stage go to
 * showPairingError, and the close button returns 400 so the previous screen passes it on.
 */
package com.solsabex.shp.activity.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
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
import com.solsabex.ui.MyRoundProgressBar;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class DeviceAdd3Activity extends MyBaseActivity {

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

	MyRoundProgressBar progressBar;

	private LinearLayout closeLayout;

	private LinearLayout buttonsLayout;
	private boolean started;

	boolean finished=false;
	/** 消息处理 */
	Handler messageHandler = new DeviceAdd3Handler(this);
	/**
	 * At most one timer ticks at a time, because setProgressVisible cancels the old one before
	 * making a new one.
	 */
	Timer progressTimer;

	/**
	 * Seconds counted for the progress bar; the default 60 matches the maximum set on the bar in
	 * onCreate.
	 */
	int elapsedSeconds = 0;
	/**
	 * Also sets how long the library sends profiles: 60 seconds gives a ProfileSendTimeMillis of
	 * 60000.
	 */
	int timeoutSeconds = 60;

	/** 开启配对 */
	final void startSmartConfig() {
		try {

			// Reset comes first, then pin, IP, SSID and password are set, since
			// rtk_sc_build_profile works from these values.
			scLibrary.rtk_sc_reset();
			scLibrary.rtk_sc_set_pin("YOUR_SC_PIN");
			scLibrary.rtk_sc_set_ip(this.wifiIp);
			scLibrary.rtk_sc_set_ssid(this.wifiSsid);
			scLibrary.rtk_sc_set_password(this.wifiPassword);

			/********** Build SmartConfig Profile(frame) **********/
			// Notice: Call this finction, this lib will generate a
			// SmartConfig Profile depend on the configuration above.
			scLibrary.rtk_sc_build_profile();

			SCLibrary.ProfileSendTimeMillis = timeoutSeconds * 1000;// 发包时间
			SCLibrary.ProfileSendTimeIntervalMs = 0;// 每次发包等待时间
			SCLibrary.EachPacketSendCounts = 1;// 每次发包个数
			SCLibrary.PacketSendTimeIntervalMs = 5;
			scLibrary.rtk_sc_start();// 正式开始
		} catch (final Exception e) {
			// Any exception during setup or start ends in the failure view rather than escaping.
			showPairingError(getString(R.string.device_add_pairing_start_err));
		}
	}

	void setProgressVisible(final boolean visible) {
		// Cancelling first stops a second call from leaving two timers running.
		if (progressTimer != null) {
			progressTimer.cancel();// 取消上次设置
			progressTimer = null;
		}

		if (visible) {
			progressBar.setVisibility(View.VISIBLE);
			elapsedSeconds = 0;
			progressTimer = new Timer();
			// First tick after 100 ms, then every 1000 ms; elapsedSeconds restarts at 0 for each
			// new timer.
			progressTimer.schedule(new ProgressTimerTask(this), 100, 1000);
		} else {
			progressBar.setVisibility(View.GONE);
		}

	}

	final void checkConnectedDevice() {
		// Elapsed time is pinned at the limit before the outcome is known, whether pairing
		// succeeded or not.
		elapsedSeconds = timeoutSeconds;// 到时间了
		final int staNum = this.scLibrary.rtk_sc_get_connected_sta_num();
		final List<HashMap<String, Object>> staList = new ArrayList<HashMap<String, Object>>();
		List<String> macList = new ArrayList<String>();
		try {
			// 认为只能接一个设备
			if (0 >= staNum) {
				throw new Exception("无可连接设备");
			}
			// The library fills staList, and only the first staNum entries are read; staNum is
			// above 0 once past the check.
			this.scLibrary.rtk_sc_get_connected_sta_info(staList);
			for (int i = 0; i < staNum; i++) {
				// 先做MAC处理，便于以后保存
				final String mac = (String) staList.get(i).get("MAC");
				macList.add(mac);
				DebugLog.log("DeviceAdd3Activity 设备配到=" + mac);
			}
			// Only the first station is used, e.g. "aa:bb:cc:dd:ee:ff" becomes AABBCCDDEEFF, which
			// is both shown and saved.
			String mac = macList.get(0).replaceAll(":", "").toUpperCase();
			descText.setText(getString(R.string.device_add_pairing_ok_desc) + mac);// 只能1个
			// Sending stops as soon as a device is found, before the server call.
			scLibrary.rtk_sc_stop();// 回收
			saveDevice(mac);// 下一步

		} catch (Exception ex) {
			// The shown text is the exception message, so an empty station count displays the text
			// thrown above.
			showPairingError(ex.getMessage());// 显示失败
		}
	}

	void setCloseLayoutVisible(final boolean visible) {
		if (visible) {
			closeLayout.setVisibility(View.VISIBLE);
		} else {
			closeLayout.setVisibility(View.GONE);
		}
	}

	/** 新增设备 */
	private void saveDevice(final String mac) {

		// The last four characters of the MAC form the name, e.g. AABBCCDDEEFF gives EEFF. A ddp
		// of "1" or "2" adds a product prefix, and any other value leaves EEFF alone.
		final String name = mac.substring(mac.length() - 4, mac.length());
		String deviceName = name;// 设备名称
		if ("1".equals(deviceDdp)) {
			deviceName = getString(R.string.device_air_stone) + name;
		} else if ("2".equals(deviceDdp)) {
			deviceName = getString(R.string.device_air_purifier) + name;
		}
		final RequestParams params = RequestParamsFactory.createUserParams();
		params.put("mac", mac);
		params.put("name", deviceName);
		final PairingResponseHandler handler = new PairingResponseHandler(this, mac);

		// The loading dialog appears before the request; PairingResponseHandler receives this
		// activity and the MAC.
		progressDialog.showLoading();
		HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/terminal!open_save.action"), params, handler);
	}

	final void showPairingError(final String error) {
		// Same pin at the limit as in checkConnectedDevice, then title, description and image all
		// switch to the failure state.
		elapsedSeconds = timeoutSeconds;// 到时间了

		titleText.setText(R.string.device_add_pairing_err);
		descText.setText(error);
		statusImage.setBackgroundResource(R.drawable.device_add_failed);
	}

	@Override
	public void doClick(final View v) {
		switch (v.getId()) {
		// Try again just closes, going back to the Wi-Fi screen with no result set.
		case R.id.device_add3_try:
			finish();
			break;
		case R.id.device_add3_cancel:
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.device_add3_close:
			// 400 is the code DeviceAdd2Activity forwards and then closes on.
			setResult(400, getIntent());
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_add3);

		titleText = (TextView) findViewById(R.id.device_add3_title);
		descText = (TextView) findViewById(R.id.device_add3_desc);
		buttonsLayout = (LinearLayout) findViewById(R.id.device_add3_buttons);
		closeLayout = (LinearLayout) findViewById(R.id.device_add3_close_layout);
		statusImage = (ImageView) findViewById(R.id.device_add3_img);

		progressBar = (MyRoundProgressBar) findViewById(R.id.device_add3_roundProgressBar);
		// Maximum of 60, the same count as the default timeoutSeconds.
		progressBar.setMax(60);

		if (progressDialog == null) {
			progressDialog = new TaskProgressDialog(this);
		}

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// 初始化配对库
		scLibrary = new SCLibrary();
		scLibrary.rtk_sc_init();
		// The handler is given to the library as TreadMsgHandler before WifiInit is called.
		scLibrary.TreadMsgHandler = messageHandler;// 设置监听
		scLibrary.WifiInit(this);

		// Extras written by DeviceAdd2Activity; the keys must match the ones put there.
		final Bundle bundle = getIntent().getExtras();
		wifiSsid = bundle.getString("wifiSSID");
		wifiIp = bundle.getInt("wifiIP");
		wifiPassword = bundle.getString("wifiPassword");
		deviceDdp = bundle.getString("ddp");

	}

	@Override
	protected void onDestroy() {
		DebugLog.log("DeviceAdd3Activity---onDestroy--");
		super.onDestroy();

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// Errors from exit are swallowed so that teardown still reaches the timer.
		if (scLibrary != null) {
			try {
				scLibrary.rtk_sc_exit();
			} catch (final Exception ex) {

			}
		}

		// Stops the progress timer so it does not keep running once the screen is gone.
		if (progressTimer != null) {
			progressTimer.purge();
			progressTimer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// started lets pairing begin only once; later resumes, e.g. after the screen was covered,
		// start nothing new.
		if (!this.started) {
			final int status = scLibrary.WifiStatus();
			// Any status other than 3 stops here with the Wi-Fi error and leaves started false, so
			// the next resume checks again.
			if (3 != status) {
				DebugLog.log("DeviceAdd3Activity---WIFI 状态不对--");
				showPairingError(getString(R.string.device_add_wifi_err));
			} else {
				try {
					// Set before the two messages go to messageHandler, 8901 first and then 890.
					this.started = true;
					this.messageHandler.sendMessage(this.messageHandler.obtainMessage(8901));
					this.messageHandler.sendMessage(this.messageHandler.obtainMessage(890));
					DebugLog.log("DeviceAdd3Activity---onResume--" + wifiIp + ":" + wifiSsid);
				} catch (final Exception e) {
				}
			}
		}
	}
}
