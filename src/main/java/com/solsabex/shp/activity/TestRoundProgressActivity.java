/*
 * Drives a circular progress bar with a timer while stepping through Wi-Fi and socket work.
 * onResume schedules ProgressTickTask, and findAndConnectDevice joins the first scanned access
 * point whose SSID has a fixed prefix and sets state 2. reconnectPublicWifi re-enables the saved
 * network named wifiSsid and sets state 3; both then start a one-second WifiCheckTask.
 * startSocketConnection runs SocketConnectTask on its own thread, and startConnectTimer schedules
 * SocketTimeoutTask. Each task and the handler receive this activity, so they can reach its
 * package-visible fields. finish cancels the timers and closes the socket.
 */
package com.solsabex.shp.activity;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.app.util.DebugLog;
import com.solsabex.shp.R;
import com.solsabex.ui.MyCircleProgressBar;
import com.solsabex.ui.WifiAdmin;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;
import java.util.Timer;

public class TestRoundProgressActivity extends MyBaseActivity {
	MyCircleProgressBar progressBar;
	// 设定最大进度
	int maxProgress = 300;
	// 当前进度
	int progress = 0;
	// 当前状态：2连接设备，3重连公共WIFI
	int state = 0;
	// 进度条timer
	private Timer progressTimer;
	boolean countingUp = true;
	// 活动消息处理器
	Handler handler = new RoundProgressHandler(this);
	String wifiPassword = "YOUR_PASSWORD";
	// 进度中使用的公共WIFI的SSID
	String wifiSsid;
	// WiFi管理类
	WifiAdmin wifiAdmin;
	// 计时器
	Timer wifiTimeoutTimer;
	// 超时秒
	int timeoutSeconds = 15;
	// 当前第几秒
	int elapsedSeconds = 0;
	// Socket部分
	private Thread socketThread = null;
	Socket socket = null;
	String deviceMac = null;
	String serverHost = "192.168.1.50";
	int serverPort = 6400;
	
	int connectElapsed;
	private Timer connectTimer;
	
	PrintWriter writer;
	InputStream inputStream;

	final void reconnectPublicWifi() throws Exception {
		state = 3;
		wifiAdmin.refreshConnectionInfo();
		int wid = wifiAdmin.getNetworkId();
		// A negative id is left alone; otherwise the current network is dropped, then a 500 ms
		// pause follows before another one is enabled.
		if (wid >= 0) {
			wifiAdmin.disconnectNetwork(wid);
			SystemClock.sleep(500);
		}
		WifiConfiguration oc = null;
		for (int i = 0; i < wifiAdmin.getConfiguredNetworks().size(); i++) {
			WifiConfiguration wc = wifiAdmin.getConfiguredNetworks().get(i);
			// Saved configurations hold the SSID in double quotes, so the plain name is quoted
			// before comparing: wifiSsid Home is matched against "Home" with its quotes.
			if (wc.SSID.equals('"' + wifiSsid + '"')) {
				oc = wc;
				break;
			}
		}
		// The exception leaves state at 3 but starts no timeout timer.
		if (oc == null) {
			throw new Exception("重连公共WIFI失败(找不到对应的WIFI对象)");
		}
		wifiAdmin.enableNetwork(oc.networkId);
		startWifiTimeout();
	}

	final void findAndConnectDevice() {
		DebugLog.log("--------查找Acme设备并连接-------");
		boolean hasDevice = false;
		WifiConfiguration oc;
		List<ScanResult> scanResults = wifiAdmin.getScanResults();
		// 遍历寻找设备的AP名，并连接
		for (int i = 0; i < scanResults.size(); i++) {
			ScanResult sr = scanResults.get(i);
			String ssid = sr.SSID;
			DebugLog.log("SSID=" + ssid + " BSSID=" + sr.BSSID);
			// Only the first matching scan result is used; the break after the connection step
			// ends the loop.
			if (ssid.startsWith("vorlinkiot_")) {
				hasDevice = true;
				DebugLog.log("--------找到Acme设备-------" + ssid);
				oc = null;
				for (int j = 0; j < wifiAdmin.getConfiguredNetworks().size(); j++) {
					WifiConfiguration wc = wifiAdmin.getConfiguredNetworks().get(j);
					if (wc.SSID.equals('"' + ssid + '"')) {
						oc = wc;
						break;
					}
				}
				// With no saved configuration for this SSID, one is created with a fixed password
				// and added; otherwise the saved network id is enabled.
				if (oc == null) {
					WifiConfiguration wifiConfig = wifiAdmin.createConfiguration(ssid, "vorlinkiot");
					wifiAdmin.addAndEnableNetwork(wifiConfig);
				} else {
					wifiAdmin.enableNetwork(oc.networkId);
				}
				wifiAdmin.refreshConnectionInfo();
				break;
			}
		}
		if (!hasDevice) {
			// With no matching access point, message 424 goes to the handler, state stays
			// unchanged and no timer starts.
			handler.sendMessage(handler.obtainMessage(424));
		} else {
			// 进入监听状态
			state = 2;
			startWifiTimeout();
		}
	}

	private void startWifiTimeout() {
		// The previous timer is cancelled so only one WifiCheckTask ticks; elapsedSeconds restarts
		// at 0 and the first check runs after 1 s, then every second.
		if (wifiTimeoutTimer != null) {
			wifiTimeoutTimer.cancel();
			wifiTimeoutTimer = null;
		}
		wifiTimeoutTimer = new Timer();
		elapsedSeconds = 0;
		wifiTimeoutTimer.schedule(new WifiCheckTask(this), 1000, 1000);
	}

	/**
	 * deviceMac is cleared before SocketConnectTask starts on its own thread.
	 */
	final void startSocketConnection() {
		DebugLog.log("创建与Acme设备的Socket连接");
		deviceMac = null;
		SocketConnectTask socketConnectTask = new SocketConnectTask(this);
		socketThread = new Thread(socketConnectTask);
		socketThread.start();
	}
	final void startConnectTimer() {
		if (connectTimer != null) {
			connectTimer.cancel();
			connectTimer = null;
		}
		connectTimer = new Timer();
		connectElapsed = 0;
		// The first timeout check runs after 100 ms, then every 1000 ms, with connectElapsed reset
		// to 0.
		connectTimer.schedule(new SocketTimeoutTask(this), 100, 1000);
	}
	final void stopConnectTimer() {
		if (connectTimer != null) {
			connectTimer.purge();
			connectTimer.cancel();
			// Nulling the field lets stopConnectTimer be called again, as finish does, without
			// touching a cancelled timer.
			connectTimer = null;
		}
	}

	final void closeSocket() {
		// Nothing is done unless a socket thread was started. The socket is closed before its
		// streams; if close throws, the IOException is swallowed, writer and inputStream keep
		// their values, and the thread is still interrupted and cleared.
		if (socketThread != null) {
			try {
				if (socket != null) {
					socket.close();
					socket = null;
					if(writer!=null){
						writer.close();
					}
					writer=null;
					if(inputStream!=null){
						inputStream.close();
					}
					inputStream=null;
				}
			} catch (IOException e) {
			}
			socketThread.interrupt();
			socketThread = null;
		}
	}
	@Override
	public void finish() {
		// progressTimer and wifiTimeoutTimer are cancelled but not nulled.
		super.finish();
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		if (wifiTimeoutTimer != null) {
			wifiTimeoutTimer.cancel();
		}
		stopConnectTimer();
		closeSocket();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_round_progress);
		progressBar = (MyCircleProgressBar) findViewById(R.id.test_roundProgressBar);
		// The bar's range is 0 to maxProgress, 300.
		progressBar.setMax(maxProgress);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 创建定时器 (the one of an earlier resume is cancelled, so one timer ticks)
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		progressTimer = new Timer();
		// Ticks start after 100 ms and repeat every 150 ms.
		progressTimer.schedule(new ProgressTickTask(this), 100, 150);

	}
}
