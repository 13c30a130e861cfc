/*
 * Wraps the activity so that a reconnect of its socketClient can be posted or scheduled as a
 * Runnable; it keeps no other state.
 */
package com.solsabex.shp.activity.device;

class AirPurifierConnectRunnable implements Runnable {
    final AirPurifierActivity activity;

    AirPurifierConnectRunnable(AirPurifierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reconnects the activity's socket client when run.
        activity.socketClient.reconnect();
    }
}
