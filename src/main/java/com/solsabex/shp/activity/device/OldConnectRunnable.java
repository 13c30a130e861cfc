/*
 * Lets a reconnect of AirPurifierActivityOld's socketClient be posted or scheduled; it keeps no
 * state besides the activity.
 */
package com.solsabex.shp.activity.device;

class OldConnectRunnable implements Runnable {
    final AirPurifierActivityOld activity;

    OldConnectRunnable(AirPurifierActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reconnects the activity's socket client when run.
        activity.socketClient.reconnect();
    }
}
