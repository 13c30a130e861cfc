/*
 * Timer step that moves refreshCounter back and forth between 0 and progressMax in steps of 5 and
 * posts a handler message on each tick: 505 on ordinary ticks, or 504 on ticks that land on a
 * multiple of progressMax - 5.
 */
package com.solsabex.shp.activity.device;

import java.util.TimerTask;

class AirPurifierOscillateTask extends TimerTask {
    final AirPurifierActivity activity;

    AirPurifierOscillateTask(AirPurifierActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean cancel() {
        return super.cancel();
    }

    @Override
    public void run() {
        if (activity.countingUp) {
            activity.refreshCounter += 5;
        } else {
            activity.refreshCounter -= 5;
        }

        // With progressMax 100, the counter rises 10 to 100, turns, falls to 0 and resets to 5.
        // The 504 ticks come at 95 and 0, and they post nothing while latestQuality is null.
        if (activity.refreshCounter % (activity.progressMax - 5) == 0) {
            if (activity.latestQuality != null) {
                activity.handler.sendMessage(activity.handler.obtainMessage(504));
            }
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(505));
        }

        if (activity.refreshCounter >= activity.progressMax) {
            activity.countingUp = false;
        } else if (activity.refreshCounter <= 0) {
            activity.refreshCounter = 5;
            activity.countingUp = true;
        }
    }
}
