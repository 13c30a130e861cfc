/*
 * Counts socket receive ticks for DeviceAddFastActivity. After maxRetries ticks it posts 403,
 * which closes the socket, and pairing fails if mac was never set.
 */
package com.solsabex.shp.activity.device;

import com.app.util.DebugLog;

import java.util.TimerTask;

class SocketTimeoutTimerTask extends TimerTask {
    final DeviceAddFastActivity activity;

    SocketTimeoutTimerTask(DeviceAddFastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.socketTimeoutTicks++;
        // For example, with maxRetries 10 the tenth run posts 403 and cancels the task. The
        // counter is not reset here.
        if (activity.socketTimeoutTicks >= activity.maxRetries) {
            DebugLog.log("接收Socket数据超时");
            activity.handler.sendMessage(activity.handler.obtainMessage(403));
            cancel();
        }
    }
}
