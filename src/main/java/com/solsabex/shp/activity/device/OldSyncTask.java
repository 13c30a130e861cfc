/*
 * Timer task that on each run posts message 723 to the activity's handler, so the work runs on
 * that handler's thread.
 */
package com.solsabex.shp.activity.device;

import java.util.TimerTask;

class OldSyncTask extends TimerTask {
    final AirPurifierActivityOld activity;

    OldSyncTask(AirPurifierActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendMessage(activity.handler.obtainMessage(723));
    }
}
