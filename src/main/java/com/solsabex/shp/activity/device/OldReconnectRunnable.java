/*
 * Does the same work as OldConnectRunnable: a Runnable that calls reconnect on
 * AirPurifierActivityOld's socketClient.
 */
package com.solsabex.shp.activity.device;

class OldReconnectRunnable implements Runnable {
    final AirPurifierActivityOld activity;

    OldReconnectRunnable(AirPurifierActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reconnects the activity's socket client when run.
        activity.socketClient.reconnect();
    }
}
