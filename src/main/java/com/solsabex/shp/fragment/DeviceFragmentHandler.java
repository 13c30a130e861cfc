package com.solsabex.shp.fragment;

import android.os.Handler;
import android.os.Message;

class DeviceFragmentHandler extends Handler {
	final DeviceFragment fragment;
	
	DeviceFragmentHandler(DeviceFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Routes DeviceFragment message codes: 802 shows the remove dialog, 805 reloads the device
		// list, and 806 requests info for the selected device. Any other code is ignored.
		switch (msg.what) {
		case 802:// 删除
			fragment.showRemoveDialog();
			break;
		case 805:// 刷新列表
			fragment.loadDeviceList();
			break;
		case 806:
			fragment.requestDeviceInfo();
			break;
		}
	}
}
