/*
 * Counts its runs in the activity's connectElapsed and, once the count reaches timeoutSeconds,
 * posts 403 and stops, so with timeoutSeconds 30 the 30th run fires. 403 is also the message a
 * received MAC sends, so the handler closes the socket and rejoins the public WiFi while deviceMac
 * may still be null.
 */
package com.solsabex.shp.activity;

import android.os.Message;

import com.app.util.DebugLog;

import java.util.TimerTask;

/**
 *
 * SocketTimeout
 *
 */
class SocketTimeoutTask extends TimerTask {
    final TestRoundProgressActivity progressActivity;

    SocketTimeoutTask(TestRoundProgressActivity testRoundActivity) {
        this.progressActivity = testRoundActivity;
    }

    @Override
    public void run() {
        this.progressActivity.connectElapsed = this.progressActivity.connectElapsed + 1;
        if (this.progressActivity.connectElapsed >= this.progressActivity.timeoutSeconds) {
            DebugLog.log("接收Socket数据超时");
            Message message = this.progressActivity.handler.obtainMessage(403);
            this.progressActivity.handler.sendMessage(message);
            cancel();
        }
    }
}
