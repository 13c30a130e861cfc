package com.solsabex.shp.activity.device;

class OldUpdateRunnable implements Runnable {
    final AirPurifierActivityOld activity;

    OldUpdateRunnable(AirPurifierActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reconnects the activity's socket client when run.
        activity.socketClient.reconnect();
    }
}
