/*
 * Advances DeviceAdd3Activity's elapsedSeconds once per run and posts 8902 so its handler updates
 * the progress bar.
 */
package com.solsabex.shp.activity.device;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final DeviceAdd3Activity activity;

    ProgressTimerTask(DeviceAdd3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.elapsedSeconds++;
        activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(8902));
        // The task stops one tick after reaching the limit; for example, with a limit of 60 the
        // last run sees 61, after 8902 already hid the bar at 60.
        if (activity.elapsedSeconds > activity.timeoutSeconds) {
            cancel();
            activity.progressTimer.cancel();
        }
    }
}
