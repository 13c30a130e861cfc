/*
 * Timer task that sends the heartbeat JSON through the client's send, so send's 28 second check
 * applies to heartbeats too; exceptions are caught and logged, which keeps the Timer thread alive
 * for later runs.
 */
package com.solsabex.socket.client;

import com.app.util.DebugLog;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
    final AppSocketClient client;

    HeartbeatTask(AppSocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        try {
            client.send(AppSocketClient.heartbeatMessage);
            DebugLog.log("AppClient 心跳包数据发送成功");
        } catch (Exception e) {
            DebugLog.log("AppClient 心跳包数据发送失败：" + e.getMessage());
        }
    }
}
