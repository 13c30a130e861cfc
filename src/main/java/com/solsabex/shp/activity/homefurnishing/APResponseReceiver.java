/*
 * Receives a ResponseData broadcast under the extra "dsr" and clears the activity's tooFast flag.
 * It then toasts the failure message, or calls onControlReply when a successful reply's type
 * equals the activity's current msgType.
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
class APResponseReceiver extends BroadcastReceiver {
    APResponseReceiver(RemoteControlAPActivity a) {
        super();
        this.activity = a;
    }

    private final RemoteControlAPActivity activity;

    public void onReceive(Context context, Intent intent) {
        // tooFast is cleared for every reply, including failed and mismatched ones.
        this.activity.tooFast = false;
        ResponseData data = (ResponseData) intent.getSerializableExtra("dsr");
        // A non-numeric message type makes parseInt throw NumberFormatException before anything
        // else happens.
        int msgType = Integer.parseInt(data.getMsgType());
        DebugLog.log(getClass().getName() + "\n!!!!收到广播数据\n" + data);
        if (!data.isSuccess()) {// 失败时
            this.activity.showToast(data.getMsg());
        } else {
            // Replies whose type differs from the pending msgType are logged but otherwise
            // ignored.
            if (this.activity.msgType == msgType) {
                this.activity.onControlReply(msgType);
            }
        }
    }
}
