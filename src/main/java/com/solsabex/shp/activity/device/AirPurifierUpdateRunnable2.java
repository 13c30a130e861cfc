package com.solsabex.shp.activity.device;

class AirPurifierUpdateRunnable2 implements Runnable {
    final AirPurifierActivity activity;

    AirPurifierUpdateRunnable2(AirPurifierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reconnects the activity's socket client when run.
        activity.socketClient.reconnect();
    }
}
