/*
 * Drives quick pairing of a device. It checks that the phone is on a home Wi-Fi, joins the
 * device's access point, opens a socket to the device on a worker thread, then registers the
 * device's MAC with the server. Steps are chained through numbered messages sent to
 * DeviceAddFastHandler and through periodic timer tasks, all of which get this activity passed in
 * and can reach its package-private fields. The state field records the phase: 1 for the home
 * Wi-Fi reconnect, 2 after joining the device AP, 3 while restoring home Wi-Fi. onDestroy cancels
 * all three timers and closes the socket.
 */
package com.solsabex.shp.activity.device;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.util.DebugLog;
import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBaseActivity;
import com.solsabex.shp.dialog.TaskProgressDialog;
import com.solsabex.ui.MyRoundProgressBar;
import com.solsabex.ui.WifiAdmin;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class DeviceAddFastActivity extends MyBaseActivity {
	TextView titleText;
	TextView descText;
	MyRoundProgressBar progressBar;
	ImageView iconView;

	private LinearLayout buttonsLayout, closeLayout;

	TaskProgressDialog progressDialog;
	Timer countdownTimer;

	/**
	 * progress counts up to maxProgress, which matches the progressBar maximum of 60 set in
	 * onCreate; both the success and error paths jump it straight to maxProgress.
	 */
	int progress=0;
	int maxProgress=60;
	/**
	 * When true, the close button returns result 400 so the previous screen refreshes its device
	 * list.
	 */
	boolean paired=false;

	int state=0;

	WifiAdmin wifiAdmin;
	String currentSsid;
	private String initialSsid;
	private String initialPassword;
	String password;
	private String deviceType;

	Handler handler=new DeviceAddFastHandler(this);

	/**
	 * Starts true, so the rescan branch in scanAndConnectDevice runs only if something first sets
	 * this to false.
	 */
	private boolean rescanned=true;
	/**
	 * Set only after the home Wi-Fi check passes; until then every onResume sends message 420
	 * again.
	 */
	private boolean wifiReady;

	Timer connectTimer;
	int maxRetries=20;
	/**
	 * Reset to 0 each time startConnectTimer schedules a fresh check task.
	 */
	int connectTicks=0;

	private Thread socketThread=null;
	Socket socket=null;
	private Timer socketTimer;
	InputStream inputStream=null;
	PrintWriter writer=null;
	/**
	 * Reset to 0 each time startSocketTimer schedules a fresh timeout task.
	 */
	int socketTimeoutTicks;
	/**
	 * Cleared at the start of every socket attempt so a MAC from an earlier attempt is never
	 * reused; onPairingOk shows it and saves it.
	 */
	String mac=null;
	/**
	 * The device address and port come from system properties, with the built-in defaults used
	 * when a property is not set.
	 */
	String deviceIp=System.getProperty("solsabex.device.ip", "192.168.1.50");
	int devicePort=Integer.getInteger("solsabex.device.port", 6400);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_add_fast);
		titleText=(TextView)findViewById(R.id.device_add3_title);
		descText=(TextView)findViewById(R.id.device_add3_desc);
		buttonsLayout=(LinearLayout)findViewById(R.id.device_add3_buttons);
		closeLayout=(LinearLayout)findViewById(R.id.device_add3_close_layout);
		iconView=(ImageView)findViewById(R.id.device_add3_img);
		progressBar=(MyRoundProgressBar)findViewById(R.id.device_add3_roundProgressBar);
		progressBar.setMax(60);
		if(progressDialog==null){
			progressDialog=new TaskProgressDialog(this);
		}
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// Assumes the launching intent carries extras; with no extras getExtras returns null and
		// this line throws.
		currentSsid=initialSsid=bundle.getString("wifiSSID");
		password=initialPassword=bundle.getString("wifiPassword");
		deviceType=bundle.getString("ddp");
	}

	@Override
	protected void onResume(){
		super.onResume();
		if(!wifiReady){
			handler.sendMessage(handler.obtainMessage(420));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		if(countdownTimer!=null){
			// Cancelled here so no countdown task runs after the views are gone.
			countdownTimer.purge();
			countdownTimer.cancel();
		}
		if(connectTimer!=null){
			connectTimer.cancel();
		}
		// The timeout timer is stopped before the socket is closed, so its task cannot fire
		// against a socket that is being torn down.
		stopSocketTimer();
		closeSocket();
	}

	// 检查手机当前是否连着普通WIFI
	final void initWifiAdmin(){
		// A fresh WifiAdmin is built on every call so the connection state it reports is current.
		wifiAdmin=null;
		wifiAdmin=new WifiAdmin(this);
		DebugLog.log("WIFI --- 状态=="+wifiAdmin.getWifiState()+" 连接状态="+wifiAdmin.isWifiConnected());
		DebugLog.log("WIFI --- 信息=="+wifiAdmin.getConnectionInfoString());
		DebugLog.log("WIFI --- 当前已连=="+currentSsid);
		try{
			// Rejects a disconnected Wi-Fi, a null SSID, or a phone already sitting on a device AP
			// (prefix vorlinkiot_); the exception message becomes the error screen text.
			if(!wifiAdmin.isWifiConnected()||currentSsid==null||currentSsid.startsWith("vorlinkiot_")){
				throw new Exception("未连接任何公共WIFI");
			}
			wifiReady=true;
			// On success, message 8901 is sent before 421, and the handler processes them in that
			// order.
			handler.sendMessage(handler.obtainMessage(8901));
			handler.sendMessage(handler.obtainMessage(421));
			DebugLog.log("DeviceAddFastActivity---initWifiAdmin--"+initialSsid);
		}
		catch(Exception e){
			showPairingError(e.getMessage());
		}
	}	

	/**
	 * 断开设备的AP，重连原来的WIFI
	 */
	final void restoreWifi(){
		try{
			// Phase 3 is set before any work starts, so the connect-check task started at the end
			// sees the restore phase.
			state=3;
			wifiAdmin.refreshConnectionInfo();

			int networkId=wifiAdmin.getNetworkId();
			// Drops the current network (the device AP) and waits 500 ms before enabling the home
			// network.
			if(networkId>=0){
				wifiAdmin.disconnectNetwork(networkId);
				SystemClock.sleep(500);
			}

			//重连自己的wifi
			WifiConfiguration conf=null;
			for(int i=0;i<wifiAdmin.getConfiguredNetworks().size();i++){
				WifiConfiguration candidate=wifiAdmin.getConfiguredNetworks().get(i);
				// Configured SSIDs are stored wrapped in double quotes, so the name is quoted
				// before comparing; for example, MyHome matches the stored value "MyHome" with
				// quotes.
				if(candidate.SSID.equals("\""+currentSsid+"\"")){
					conf=candidate;
					break;
				}
			}
			if(conf==null){
				throw new Exception("与WIFI失去连接(找不到对应的WIFI对象)");
			}
			wifiAdmin.enableNetwork(conf.networkId);
			startConnectTimer();
		}
		catch(Exception e){
			// Failures here are only logged; unlike initWifiAdmin and connectHomeWifi, no error
			// screen is shown.
			DebugLog.logException(e);
		}
	}

	/**
	 * 初始化WIFI
	 */
	void connectHomeWifi(boolean recon){
		try{
			wifiAdmin.startScan();
			// The sleep blocks the calling thread for 500 ms to give the scan time to start.
			SystemClock.sleep(500);
		
			// With recon set, the method leaves the current network, rewrites the stored key and
			// starts connection checks; without it, it only sends message 428 and lets the handler
			// continue.
			if(recon){		
				int networkId = wifiAdmin.getNetworkId();
				if (networkId >= 0) {
					wifiAdmin.disconnectNetwork(networkId);
					SystemClock.sleep(800);
				} else {
					// Without a current network id there is nothing to reconnect, so the attempt
					// fails and the message is shown as a pairing error.
					throw new Exception("找不到WIFI连接的ID");
				}

				reconnectWifi(currentSsid, password);

				state = 1;
				startConnectTimer();
			}
			else{
				state=1;
				handler.sendMessage(handler.obtainMessage(428));
			}
		}
		catch(Exception e){
			showPairingError(e.getMessage());
		}
	}

	/**
	 * Only rewrites the stored key of the matching configuration, wrapped in quotes as a WPA
	 * passphrase; it does not enable that network itself.
	 */
	private void reconnectWifi(String ssid,String password) throws Exception{
		boolean found=false;
		for(WifiConfiguration conf:wifiAdmin.getConfiguredNetworks()){
			if(conf.SSID.equals("\""+ssid+"\"")){
				found=true;
				conf.preSharedKey="\""+password+"\"";
				wifiAdmin.updateNetwork(conf);
				DebugLog.log("将要重连="+conf.SSID);
				break;
			}
		}
		if(!found){
			throw new Exception("连接列表中找不到对应的SSID："+ssid);
		}
	}

	/**
	 * 查找设备的AP并连接
	 */
	final void scanAndConnectDevice(){
		DebugLog.log("--------查找示例设备并连接-------");
		// 搜索设备的AP并建立连接
		boolean foundAP=false;

		List<ScanResult> results=wifiAdmin.getScanResults();
		// The first scan result whose SSID has the device prefix wins; later matches are ignored.
		for(int i=0;i<results.size();i++){
			ScanResult result=results.get(i);
			String cssid=result.SSID;
			String cmac=result.BSSID;
			DebugLog.log("SSID="+cssid+" BSSID="+cmac);
			if(cssid.startsWith("vorlinkiot_")){
				DebugLog.log("--------找到示例设备-------"+cssid);
				foundAP=true;
				WifiConfiguration exist=null;
				for(int j=0;j<wifiAdmin.getConfiguredNetworks().size();j++){
					WifiConfiguration candidate=wifiAdmin.getConfiguredNetworks().get(j);
					if(candidate.SSID.equals("\""+cssid+"\"")){
						exist=candidate;
						break;
					}
				}
				// Reuses an existing stored configuration when there is one; otherwise it creates
				// and enables one with the fixed device key.
				if(exist==null){
					WifiConfiguration wifiConfig=wifiAdmin.createConfiguration(cssid, "vorlinkiot");
					wifiAdmin.addAndEnableNetwork(wifiConfig);
				}
				else{
					wifiAdmin.enableNetwork(exist.networkId);
				}
				wifiAdmin.refreshConnectionInfo();		
				break;
			}
		}
		if(!foundAP){
			// The retry below sets rescanned to true, so the nested call recurses at most
			// once and then sends message 424 if still nothing is found.
			if(rescanned){
				handler.sendMessage(handler.obtainMessage(424));
			}
			else{
				DebugLog.log("重新扫描WIFI");
				rescanned=true;
				wifiAdmin.startScan();
				scanAndConnectDevice();
			}
		}
		else{
			// Phase 2: the device AP is being joined, and the timer task polls until the link is
			// up.
			state=2;
			startConnectTimer();
		}
	}

	/**
	 * Cancels any running check timer first, so only one WifiCheckTimerTask runs at a time; the
	 * first check comes after 800 ms, then one every 1000 ms.
	 */
	private void startConnectTimer(){
		if(connectTimer!=null){
			connectTimer.cancel();
			connectTimer=null;
		}
		connectTimer=new Timer();
		connectTicks=0;
		WifiCheckTimerTask task=new WifiCheckTimerTask(this);
		connectTimer.schedule(task, 800, 1000);
	}

	/**
	 * 另起线程与设备建立socket连接
	 */
	final void startSocketConnect(){
		DebugLog.log("创建与示例设备的Socket连接");
		mac=null;
		SocketConnectRunnable connectRunnable=new SocketConnectRunnable(this);
		socketThread=new Thread(connectRunnable);
		socketThread.start();
	}

	/**
	 * 配对成功,刷新界面
	 */
	final void onPairingOk(){
		progress=maxProgress;
		descText.setText(this.getString(R.string.device_add_pairing_ok_desc)+mac);
		// 发送配对信息到服务器
		try {
			saveDeviceToServer(mac);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	/*
	 * 保存配对结果至服务器
	 */
	private void saveDeviceToServer(String mac){
		// The default name is the last four characters of the MAC, prefixed by the type name for
		// ddp 1 or 2; for example, a MAC ending A1B2 with type 2 gives the purifier label plus
		// A1B2. A MAC shorter than four characters throws here, and onPairingOk catches and logs
		// it.
		String defaultName=mac.substring(mac.length()-4, mac.length());
		if("1".equals(deviceType)){
			defaultName=this.getString(R.string.device_air_stone)+defaultName;
		}
		else if("2".equals(deviceType)){
			defaultName=this.getString(R.string.device_air_purifier)+defaultName;
		}
		RequestParams params=RequestParamsFactory.createUserParams();
		params.put("mac", mac);
		params.put("name", defaultName);
		FastPairingResponseHandler restHandler=new FastPairingResponseHandler(this,mac);
		// The loading dialog is shown before posting; FastPairingResponseHandler receives the MAC
		// to handle the reply.
		progressDialog.showLoading();
		HttpHelper.postJsonWithParams(UrlBuilder.buildUrl("/open/device/terminal!open_save.action"), params, restHandler);
	}

	//错误界面
	void showPairingError(String desc){
		progress=maxProgress;
		titleText.setText(R.string.device_add_pairing_err);
		descText.setText(desc);
		iconView.setBackgroundResource(R.drawable.device_add_failed);
	}

	//启动socket超时计时
	final void startSocketTimer(){
		if(socketTimer!=null){
			socketTimer.cancel();
			socketTimer=null;
		}
		socketTimer=new Timer();
		socketTimeoutTicks=0;
		SocketTimeoutTimerTask task=new SocketTimeoutTimerTask(this);
		// The first timeout tick runs after 100 ms, then one runs every second.
		socketTimer.schedule(task, 100, 1000);
	}

	final void stopSocketTimer(){
		if(socketTimer!=null){
			socketTimer.purge();
			socketTimer.cancel();
			socketTimer=null;
		}
	}

	/**
	 * Acts only when a socket thread was started: it closes the socket, writer and input stream,
	 * ignores IOException, then interrupts and drops the thread.
	 */
	final void closeSocket(){
		if(socketThread!=null){
			try{
				if(socket!=null){
					socket.close();
					socket=null;
					if(writer!=null){
						writer.close();
					}
					writer=null;
					if(inputStream!=null){
						inputStream.close();
					}
					inputStream=null;
				}
			}
			catch(IOException e){
			}
			socketThread.interrupt();
			socketThread=null;
		}
	}

	void setCountdownActive(boolean active){
		// Any running countdown is always cancelled first, so turning it on twice never leaves two
		// tasks running.
		if(countdownTimer!=null){
			countdownTimer.cancel();
			countdownTimer=null;
		}
		if(active){
			progressBar.setVisibility(View.VISIBLE);
			// Turning the countdown on restarts progress from 0, with a tick every second after a
			// 100 ms delay.
			progress=0;
			countdownTimer=new Timer();
			FastProgressTimerTask countDownTask=new FastProgressTimerTask(this);
			countdownTimer.schedule(countDownTask, 100, 1000);
		}
		else{
			progressBar.setVisibility(View.GONE);
		}
	}

	void setCloseLayoutVisible(boolean visible){
		if(visible){
			closeLayout.setVisibility(View.VISIBLE);
		}
		else{
			closeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void doClick(View view) {
		switch(view.getId()){
		// Try again just closes this screen with no result; cancel returns RESULT_OK; close
		// returns 400 only after a successful pairing.
		case R.id.device_add3_try:
			//重新试
			finish();
			break;
		case R.id.device_add3_cancel:
			//丢弃
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.device_add3_close:
			if(paired){
				//通知上一页刷新设备列表
				setResult(400, getIntent());
			}
			finish();
			break;
		}
	}

}
