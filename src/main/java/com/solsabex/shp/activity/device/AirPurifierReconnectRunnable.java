/*
 * Holds the activity so that a socketClient reconnect can be posted as a Runnable; it does the
 * same work as AirPurifierConnectRunnable.
 */
package com.solsabex.shp.activity.device;

class AirPurifierReconnectRunnable implements Runnable {
    final AirPurifierActivity activity;

    AirPurifierReconnectRunnable(AirPurifierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reconnects the activity's socket client when run.
        activity.socketClient.reconnect();
    }
}
