package com.solsabex.shp.activity;

import android.os.Handler;
import android.os.Message;

import com.app.util.DebugLog;

import java.io.PrintWriter;

/**
 * 消息处理器
 */
class RoundProgressHandler extends Handler {
    final TestRoundProgressActivity progressActivity;

    RoundProgressHandler(TestRoundProgressActivity testRoundActivity) {
        this.progressActivity = testRoundActivity;
    }


    @Override
    public void handleMessage(Message message) {
        
        int what = message.what;
        switch (what) {
            case 1:
                if (this.progressActivity.progress == 1) {
                    this.progressActivity.countingUp = true;
                } else if (this.progressActivity.progress == this.progressActivity.maxProgress - 2) {
                    this.progressActivity.countingUp = false;
                }
                if (this.progressActivity.countingUp) {
                    this.progressActivity.progress = this.progressActivity.progress + 1;
                } else {
                    this.progressActivity.progress = this.progressActivity.progress - 1;
                }
                this.progressActivity.progressBar.setProgressWithText(this.progressActivity.progress ,  String.valueOf(this.progressActivity.progress));
                return;
            case 400:
                DebugLog.log("连接蓝禾设备Socket失败");
                this.progressActivity.closeSocket();
                this.progressActivity.stopConnectTimer();
                try {
                    this.progressActivity.reconnectPublicWifi();
                    return;
                } catch (Exception e) {
                    DebugLog.logException(e);
                    return;
                }
            case 403:
                DebugLog.log("收到蓝禾设备发来的MAC");
                this.progressActivity.closeSocket();
                this.progressActivity.stopConnectTimer();
                try {
                    this.progressActivity.reconnectPublicWifi();
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                if (this.progressActivity.deviceMac == null) {
                    DebugLog.log("设备配对失败");
                }
                return;
            case 409:
                DebugLog.log("蓝禾设备Socket建立成功--发送SSID与密码");
                // SSID与密码各补齐到32字节 (in the writer's encoding, the default one)
                StringBuilder builder = new StringBuilder(this.progressActivity.wifiSsid);
                for (int i = 0; i < 32 - this.progressActivity.wifiSsid.getBytes().length; i++) {
                    builder.append("\u0000");
                }
                builder.append(this.progressActivity.wifiPassword);
                for (int i = 0; i < 32 - this.progressActivity.wifiPassword.getBytes().length; i++) {
                    builder.append("\u0000");
                }
                // Written on a thread of its own: a socket may not be used on the main thread.
                final PrintWriter writer = this.progressActivity.writer;
                final String frame = builder.toString();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        writer.write(frame, 0, frame.length());
                        writer.flush();
                    }
                }).start();
                DebugLog.log("成功发送SSID与密码给蓝禾设备=" + this.progressActivity.wifiSsid);
                this.progressActivity.startConnectTimer();
                return;
            case 424:
                DebugLog.log("蓝禾设备找不到");
                return;
            case 428:
                if (this.progressActivity.state == 1) {
                    try {
                        this.progressActivity.findAndConnectDevice();
                        return;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                        return;
                    }
                } else if (this.progressActivity.state == 2) {
                    this.progressActivity.startSocketConnection();
                    return;
                } else if (this.progressActivity.state == 3) {
                    DebugLog.log("重连接公共WIFI成功");
                    return;
                } else if (this.progressActivity.deviceMac != null) {
                    DebugLog.log("配对成功=" + this.progressActivity.deviceMac);
                    return;
                } else {
                    return;
                }
            case 429:
                if (this.progressActivity.state == 1) {
                    DebugLog.log("连接公共WIFI超时或密码错误 ");
                    return;
                } else if (this.progressActivity.state == 2) {
                    DebugLog.log("连接蓝禾设备超时");
                    return;
                } else if (this.progressActivity.state == 3) {
                    DebugLog.log("重连接公共WIFI超时");
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
