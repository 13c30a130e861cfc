/*
 * Routes pairing messages to DeviceAdd3Activity on the handler's thread. Message 0 (success check)
 * and -1 (timeout) share the activity's finished flag. Message 8902, which ProgressTimerTask sends
 * each tick, moves the progress bar.
 */
package com.solsabex.shp.activity.device;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.app.util.DebugLog;
import com.solsabex.shp.R;

class DeviceAdd3Handler extends Handler {
    final DeviceAdd3Activity activity;

    DeviceAdd3Handler(DeviceAdd3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // Whichever of 0 or -1 arrives first sets finished, so the other is then ignored
                // and only one outcome is shown.
                if (!activity.finished) {
                    activity.finished = true;
                    activity.checkConnectedDevice();
                }
                break;
            }

            case 890: {
                activity.startSmartConfig();
                break;
            }

            case -1: {
                if (!activity.finished) {
                    activity.finished = true;
                    DebugLog.log("DeviceAdd3Activity-------设备配对超时");
                    activity.scLibrary.rtk_sc_stop();
                    activity.showPairingError(activity.getString(R.string.device_add_pairing_timeout));
                }
                break;
            }

            case 8901: {
                activity.setProgressVisible(true);
                break;
            }

            case 8902: {
                // The bar hides once elapsedSeconds reaches timeoutSeconds. For example, with a
                // timeout of 60, ticks 1 to 59 set the progress and tick 60 hides the bar.
                if (activity.elapsedSeconds >= activity.timeoutSeconds)
                    activity.progressBar.setVisibility(View.GONE);
                else
                    activity.progressBar.setProgress(activity.elapsedSeconds);
                break;
            }
        }
    }
}
