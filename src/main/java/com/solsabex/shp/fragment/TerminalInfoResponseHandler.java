/*
 * Turns the status and details response for the selected terminal into navigation. The selected
 * row is first redrawn with the reported online state. A long press then opens DeviceInfoActivity,
 * while a tap opens the control screen for device type 1 or 2, but only if the device is online.
 * Any failure shows its message in the progress dialog with a close option and reloads the device
 * list.
 */
package com.solsabex.shp.fragment;

import android.os.Bundle;

import com.app.util.DebugLog;
import com.app.util.JsonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.device.AirPurifierActivity;
import com.solsabex.shp.activity.device.AirStoneActivity;
import com.solsabex.shp.activity.device.DeviceInfoActivity;
import com.solsabex.shp.entity.Terminal;

import org.json.JSONObject;

class TerminalInfoResponseHandler extends JsonHttpResponseHandler {
	
	final DeviceFragment fragment;
	
	private JSONObject response = null;
	
	TerminalInfoResponseHandler(DeviceFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onFinish() {
		// Work happens only while the dialog is showing, so a dismissed dialog discards the
		// result.
		if(fragment.progressDialog.isShowing()) {
			try {
				if(response == null)
					throw new Exception(fragment.getString(R.string.base_operate_err));
				
				boolean success = JsonUtils.optBoolean(response, "success");
				
				if(!success) {
					String msg = JsonUtils.optString(response, "msg");
					throw new Exception(msg);
				}
				
				JSONObject obj = response.getJSONObject("obj");
				
				boolean online = obj.getBoolean("online");
				
				// Runs before the offline check, so the row shows the fresh status even when an
				// error follows.
				fragment.bindItemView(fragment.selectedTerminal.getDeviceTypeId(), online, fragment.selectedView);
				
				// Being offline blocks only a tap; a long press still continues to the info
				// screen.
				if(!online) {
					if(!fragment.longClicked) {
						throw new Exception(fragment.getString(R.string.base_offline_err));
					}
				}
				
				// Each getString or getJSONObject below throws JSONException when its field is
				// missing, and that ends in the error dialog.
				Terminal terminal = new Terminal();
				// 在线状态
				terminal.setOnline(online);
				// 基本信息
				terminal.setDeviceTypeId(obj.getString("deviceTypeId"));
				terminal.setId(obj.getString("id"));
				terminal.setLoginname(obj.getString("loginname"));
				terminal.setMac(obj.getString("mac"));
				terminal.setName(obj.getString("name"));
				JSONObject info = obj.getJSONObject("terminalInfo");
				// 终端信息
				terminal.setHwVer(info.getString("hwVer"));
				terminal.setModel(info.getString("model"));
				terminal.setSn(info.getString("sn"));
				terminal.setSwVer(info.getString("swVer"));
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("terminal", terminal);
				
				if(fragment.longClicked) { // 设备信息
					fragment.progressDialog.dismiss();
					bundle.putBoolean("oouk", true);
					
					fragment.openActivityForResultWithBundle(DeviceInfoActivity.class, 11, bundle);
				} else {
					// Type ids are compared as strings; any other id throws the device-type error.
					if("1".equals(terminal.getDeviceTypeId())) { // 空气魔方
						fragment.progressDialog.dismiss();
						fragment.openActivityForResultWithBundle(AirStoneActivity.class, 11, bundle);
					}
					else if("2".equals(terminal.getDeviceTypeId())) { // 空气净化器
						fragment.progressDialog.dismiss();
						fragment.openActivityForResultWithBundle(AirPurifierActivity.class, 11, bundle);
					}
					else {
						bundle.clear();
						throw new Exception(fragment.getString(R.string.base_device_type_err));
					}
				}
			} catch (Exception e) {
				fragment.progressDialog.showCloseMessage(e.getMessage());
				DebugLog.logException(e);
				fragment.refreshData();
			}
		}
	}

	@Override
	public void onStart() {
		fragment.progressDialog.showLoading();
	}
	
	@Override
	public void onSuccess(JSONObject response) {
		this.response = response;
	}
}
