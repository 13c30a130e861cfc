/*
 * Routes socket responses broadcast as a ResponseData under "dsr" to AirPurifierActivityOld by
 * numeric message type. A failure becomes a toast, a type matching pendingCommand goes to
 * onCommandConfirmed, and types 2, 722 and 723 go to startParamSync, applyControlState and
 * showFilterInfo.
 */
package com.solsabex.shp.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.util.DebugLog;
import com.solsabex.socket.common.ResponseData;

class OldBroadcastReceiver extends BroadcastReceiver {
    final AirPurifierActivityOld activity;

    OldBroadcastReceiver(AirPurifierActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cleared before the response is examined, so a failed response clears it as well.
        activity.sendBusy = false;
        ResponseData dv = (ResponseData) intent.getSerializableExtra("dsr");
        int retCode = Integer.parseInt(dv.getMsgType());
        DebugLog.log(getClass().getName() + "\n!!!!收到广播数据\n" + dv);
        if (!dv.isSuccess()) {
            activity.showToast(dv.getMsg());
        } else if (activity.pendingCommand == retCode) {
            activity.onCommandConfirmed(retCode);
        } else if (2 == retCode) {
            activity.startParamSync();
        } else if (722 == retCode) {
            activity.applyControlState(dv.getObj().getValue());
        } else if (723 == retCode) {
            activity.showFilterInfo(dv.getObj().getValue());
        }
    }
}
