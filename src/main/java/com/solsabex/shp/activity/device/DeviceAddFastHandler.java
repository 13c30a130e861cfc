/*
 * Drives the fast pairing flow for DeviceAddFastActivity from messages posted by its timer tasks
 * and socket thread. The activity's state field picks what a connect success (428) or a connect
 * timeout (429) means. State 1 moves on to scanning the device, state 2 opens the device socket,
 * and state 3 finishes pairing. Socket results (409, 400, 403) send the credentials, or close the
 * socket and stop its timer, then restore the Wi-Fi. Messages 8901 and 8902 drive the countdown
 * UI.
 */
package com.solsabex.shp.activity.device;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.app.util.DebugLog;

import java.io.PrintWriter;

class DeviceAddFastHandler extends Handler {
    final DeviceAddFastActivity activity;

    DeviceAddFastHandler(DeviceAddFastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 420: {
                activity.initWifiAdmin();
                break;
            }

            case 421: {
                activity.connectHomeWifi(false);
                break;
            }

            case 428: {
                // Message 428 comes from WifiCheckTimerTask once Wi-Fi reports connected, so state
                // says which network that connection was for.
                if (activity.state == 1) {
                    try {
                        // Exceptions from scanning are only logged, and no error is shown here.
                        activity.scanAndConnectDevice();
                    } catch (Exception ex) {
                        DebugLog.logException(ex);
                    }
                } else if (activity.state == 2) {
                    activity.startSocketConnect();
                } else if (activity.state == 3) {
                    DebugLog.log("重连接公共WIFI成功");
                    // Pairing completes only if SocketConnectRunnable stored a value in mac
                    // earlier. Otherwise reconnecting ends silently.
                    if (activity.mac != null) {
                        DebugLog.log("配对成功=" + activity.mac);
                        activity.onPairingOk();
                    }
                }
                break;
            }

            case 429: {
                // Message 429 comes from WifiCheckTimerTask after maxRetries ticks without a
                // connection. Only state 2 also restores the Wi-Fi.
                if (activity.state == 1) {
                    DebugLog.log("连接公共WIFI超时");
                    activity.showPairingError("密码验证失败，可能输入的密码有错，请返回重试！");
                }
                else if (activity.state == 2) {
                    DebugLog.log("连接蓝桥设备超时");
                    activity.showPairingError("连接蓝桥设备超时，请返回重试！");
                    activity.restoreWifi();
                }
                else if (activity.state == 3) {
                    DebugLog.log("重连接公共WIFI超时");
                    activity.showPairingError("与WIFI失去连接，请返回或退出APP，到手机设置中重新连接WIFI！");
                }
                break;
            }

            case 409: {
                DebugLog.log("蓝桥设备Socket建立成功--发送SSID与密码");
                // SSID and password are each padded with NUL characters to 32 bytes in the
                // writer's encoding (the default one)
                StringBuilder sb = new StringBuilder(activity.currentSsid);

                // A value longer than 32 bytes gets no padding and is not cut, shifting the
                // password; e.g. a 4-byte SSID gets 28 NULs.
                for (int index = 0; index < 32 - activity.currentSsid.getBytes().length; index++) sb.append("\0");

                sb.append(activity.password);
                // Both loops count bytes in the default encoding while appending one-byte NULs, so
                // each field fills 32 bytes. The frame totals 64 bytes when neither value exceeds
                // 32 bytes.
                for (int index = 0; index < 32 - activity.password.getBytes().length; index++) sb.append("\0");

                // Written on a thread of its own: a socket may not be used on the main thread.
                final PrintWriter writer = activity.writer;
                final String frame = sb.toString();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        writer.write(frame, 0, frame.length());
                        writer.flush();
                    }
                }).start();

                DebugLog.log("成功发送SSID与密码给蓝桥设备=" + activity.currentSsid);
                // The receive timeout starts once the credentials are handed to that thread.
                activity.startSocketTimer();
                break;
            }

            case 400: {
                // SocketConnectRunnable posts 400 when the connect or stream setup throws, so
                // writer may not exist at this point.
                DebugLog.log("连接蓝桥设备Socket失败");
                activity.showPairingError("无法连接设备，可返回重试！");
                activity.closeSocket();
                activity.stopSocketTimer();
                activity.restoreWifi();
                break;
            }

            case 403: {
                // Message 403 arrives either from SocketConnectRunnable after it stores mac or
                // from SocketTimeoutTimerTask on timeout. A null mac tells the timeout case apart.
                DebugLog.log("收到蓝桥设备发来的MAC");
                activity.closeSocket();
                activity.stopSocketTimer();
                activity.restoreWifi();

                if (activity.mac == null) {
                    DebugLog.log("设备配对失败");
                    activity.showPairingError("设备配对失败，可返回重试！");
                }

                break;
            }

            case 8902: {
                // The values come from FastProgressTimerTask, which increments progress before
                // posting 8902, so the bar hides on the tick where progress reaches maxProgress.
                if (activity.progress >= activity.maxProgress)
                    activity.progressBar.setVisibility(View.GONE);
                else
                    activity.progressBar.setProgress(activity.progress);
                break;
            }

            case 8901: {
                activity.setCountdownActive(true);
                break;
            }

            case 424: {
                DebugLog.log("蓝桥设备找不到");
                // The error is shown before restoreWifi, like the other failure cases in this
                // handler.
                activity.showPairingError("找不到要添加的设备，可返回重试！");
                activity.restoreWifi();
                break;
            }
        }
    }
}
