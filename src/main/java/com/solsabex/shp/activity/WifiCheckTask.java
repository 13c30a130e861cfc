/*
 * Checks the WiFi state on every timer run for the activity. A connection posts 428, and reaching
 * timeoutSeconds in elapsedSeconds without one posts 429; the handler reads the activity's state
 * to decide what each outcome means. Both outcomes stop the polling.
 */
package com.solsabex.shp.activity;

import android.net.wifi.WifiInfo;
import android.os.Message;

import com.app.util.DebugLog;

import java.util.TimerTask;

/**
 *WIFI检查器
 */
class WifiCheckTask extends TimerTask {
    final TestRoundProgressActivity progressActivity;

    WifiCheckTask(TestRoundProgressActivity testRoundActivity) {
        this.progressActivity = testRoundActivity;
    }

    /**
     * Cancels this task and the whole wifiTimeoutTimer, so no task left on that timer runs again;
     * purge first removes cancelled tasks from its queue.
     */
    private void stopWifiCheck() {
        cancel();
        this.progressActivity.wifiTimeoutTimer.purge();
        this.progressActivity.wifiTimeoutTimer.cancel();
    }

    @Override
    public void run() {
        WifiInfo wifiInfo = this.progressActivity.wifiAdmin.getConnectionInfo();
        DebugLog.log("WIFI --- 状态==" + this.progressActivity.wifiAdmin.isWifiConnected() + " *** " + wifiInfo.toString());
        if (this.progressActivity.wifiAdmin.isWifiConnected()) {
            stopWifiCheck();
            Message message = this.progressActivity.handler.obtainMessage(428);
            this.progressActivity.handler.sendMessage(message);
            return;
        }
        // Counted only on runs that found no connection; for example, timeoutSeconds 20 gives up
        // on the 20th failed run.
        this.progressActivity.elapsedSeconds = this.progressActivity.elapsedSeconds + 1;
        if (this.progressActivity.elapsedSeconds >= this.progressActivity.timeoutSeconds) {
            stopWifiCheck();
            Message message = this.progressActivity.handler.obtainMessage(429);
            this.progressActivity.handler.sendMessage(message);
        }
    }
}
