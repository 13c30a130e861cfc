/*
 * Wraps the system Wi-Fi and connectivity services to build WPA-PSK configurations, to add,
 * enable, update or disconnect networks, and to check whether Wi-Fi is connected. Connection info
 * and the configured-network list are cached snapshots. The constructor and refreshConnectionInfo
 * fill both, and startScan refreshes the configured list along with the scan results. Until one of
 * these runs again, the getters return the last snapshot, and scan results stay null before the
 * first startScan.
 */
package com.solsabex.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.app.util.DebugLog;

import java.util.List;

public class WifiAdmin {
	
	
	private ConnectivityManager connectivityManager;
	private WifiManager wifiManager;
	private WifiInfo connectionInfo;
	private List<ScanResult> scanResults;
	private List<WifiConfiguration> configuredNetworks;
	private Context context;

	public WifiAdmin(Context context){
		this.context = context; 
		this.connectivityManager = (ConnectivityManager) this.context.getSystemService( Context.CONNECTIVITY_SERVICE);
		this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		
		refreshConnectionInfo();
	}
	

	
	
	/**
	 * The SSID and key are wrapped in double quotes, the form WifiConfiguration uses for ASCII
	 * values, so SSID home is stored as "home". Every bit set is cleared first, so only WPA or RSN
	 * with CCMP and PSK key management remains allowed.
	 */
	public WifiConfiguration createConfiguration(String ssid,String password){
		
		WifiConfiguration wificonf = new WifiConfiguration();
		wificonf.allowedAuthAlgorithms.clear();
		wificonf.allowedGroupCiphers.clear();
		wificonf.allowedKeyManagement.clear();
		wificonf.allowedPairwiseCiphers.clear();
		wificonf.allowedProtocols.clear();
		
		wificonf.SSID = "\""+ssid+"\""; 
		wificonf.preSharedKey="\""+password+"\"";
		
		//隐藏网络
		wificonf.hiddenSSID = true;
		
		// WPA/WPA2 pre-shared key
		wificonf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN); //open system authentication
		wificonf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		wificonf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		wificonf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		wificonf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		wificonf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

		wificonf.status = WifiConfiguration.Status.ENABLED;
		return wificonf;
		
		
	}
	
	
	public void enableNetwork(int wifiId){
		DebugLog.log(  "直连WIFI--"+wifiId);
		wifiManager.enableNetwork(wifiId, true);
	}
	
	
	/**
	 * The id returned by addNetwork is enabled with disableOthers set to true, and the second log
	 * line records whether enabling succeeded.
	 */
	public void addAndEnableNetwork(WifiConfiguration wifiConfig){
		int wifiId;
		wifiId = wifiManager.addNetwork(wifiConfig);
		DebugLog.log(  "添加WIFI连接 ID="+wifiId);
		DebugLog.log(  "添加WIFI连接 状态="+wifiManager.enableNetwork(wifiId, true));
	}
	
	
	public boolean isWifiConnected(){
		// Reads the live network state on each call instead of using the cached connection info.
		android.net.NetworkInfo.State wifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

		return NetworkInfo.State.CONNECTED == wifi;
	}
	
	public void refreshConnectionInfo(){
		this.connectionInfo = this.wifiManager.getConnectionInfo();
		this.configuredNetworks = this.wifiManager.getConfiguredNetworks();
	}
	

	public void disconnectNetwork(int wifiId) {
		// The network is disabled before disconnecting, so the system will not pick it again on
		// its own when it reconnects.
		wifiManager.disableNetwork(wifiId);  
		wifiManager.disconnect();
		DebugLog.log(  "断开WIFI---"+wifiId);
	}
	
	public void updateNetwork(WifiConfiguration wifiConfig){
		int wifiId = wifiManager.updateNetwork(wifiConfig);
        wifiManager.enableNetwork(wifiId, true);
		
		
	}
	
	
	public int getWifiState() {
		return wifiManager.getWifiState();
	}

	public List<WifiConfiguration> getConfiguredNetworks() {
		return configuredNetworks;
	}

	public void startScan() {
		wifiManager.startScan();
		// startScan only requests a scan, so the results read right after it may come from an
		// earlier scan.
		scanResults = wifiManager.getScanResults();
		configuredNetworks = wifiManager.getConfiguredNetworks();
	}
	
	public List<ScanResult> getScanResults() {
		return scanResults;
	}

	public int getNetworkId() {
		// Returns 0 when no connection info has been cached.
		return connectionInfo == null ? 0 : connectionInfo.getNetworkId();
	}
	
	public String getConnectionInfoString() {
		return connectionInfo == null ? null : connectionInfo.toString();
	}
	
	public WifiInfo getConnectionInfo(){
		return connectionInfo;
	}	

}
