/*
 * Receives a broadcast carrying a ResponseData under the extra "dsr" and clears the activity's
 * sendThrottled flag. It then either toasts the failure message or, on success, calls
 * onControlReply when the reply's type matches the activity's pending msgType.
 */
package com.solsabex.shp.activity.homefurnishing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.util.DebugLog;
import com.solsabex.socket.common.ResponseData;

/**
 * 接收广播后
 * 
 */
class ACResponseReceiver extends BroadcastReceiver {
	ACResponseReceiver(RemoteControlACActivity a) {
		super();
		this.activity = a;
	}

	private final RemoteControlACActivity activity;

	public void onReceive(Context context, Intent intent) {
		// The flag is cleared before any check, so failed or mismatched replies clear it too.
		this.activity.sendThrottled = false;
		ResponseData data = (ResponseData) intent.getSerializableExtra("dsr");
		// msgType arrives as a string; a non-numeric value makes parseInt throw
		// NumberFormatException.
		int msgType = Integer.parseInt(data.getMsgType());
		DebugLog.log(getClass().getName() + "\n!!!!收到广播数据\n" + data);
		if(!data.isSuccess()){//失败时
			this.activity.showToast(data.getMsg());
		}else{
			if (this.activity.msgType == msgType) {
				this.activity.onControlReply(msgType);
			}
		}
	}
}
