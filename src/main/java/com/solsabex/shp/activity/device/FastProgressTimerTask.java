/*
 * Advances DeviceAddFastActivity's progress once per run and posts 8902 so its handler updates the
 * bar.
 */
package com.solsabex.shp.activity.device;

import java.util.TimerTask;

class FastProgressTimerTask extends TimerTask {
    final DeviceAddFastActivity activity;

    FastProgressTimerTask(DeviceAddFastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progress++;
        activity.handler.sendMessage(activity.handler.obtainMessage(8902));
        // Both this task and countdownTimer are cancelled on the first run where progress exceeds
        // maxProgress.
        if (activity.progress > activity.maxProgress) {
            cancel();
            activity.countdownTimer.cancel();
        }
    }
}
