/*
 * Polls DeviceAddFastActivity's Wi-Fi state on each connectTimer run. It posts 428 as soon as
 * Wi-Fi is connected, or 429 after maxRetries failed checks. Either way it stops both this task
 * and connectTimer.
 */
package com.solsabex.shp.activity.device;

import android.net.wifi.WifiInfo;

import com.app.util.DebugLog;

import java.util.TimerTask;

class WifiCheckTimerTask extends TimerTask {
    final DeviceAddFastActivity activity;

    WifiCheckTimerTask(DeviceAddFastActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancelling the whole timer means no other task scheduled on connectTimer keeps running.
     */
    private void stopTimer() {
        cancel();
        activity.connectTimer.purge();
        activity.connectTimer.cancel();
    }

    @Override
    public void run() {
        WifiInfo wi = activity.wifiAdmin.getConnectionInfo();
        DebugLog.log("WIFI --- 状态==" + activity.wifiAdmin.isWifiConnected() + " *** " + wi.toString());

        if (activity.wifiAdmin.isWifiConnected()) {
            stopTimer();
            activity.handler.sendMessage(activity.handler.obtainMessage(428));
        } else {
            activity.connectTicks++;
            // connectTicks is not reset here. For example, with maxRetries 20, the twentieth
            // failed check posts 429.
            if (activity.connectTicks >= activity.maxRetries) {
                stopTimer();
                activity.handler.sendMessage(activity.handler.obtainMessage(429));
            }
        }
    }
}
