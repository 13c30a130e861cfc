package com.solsabex.shp.activity.device;

class OldUpdateRunnable2 implements Runnable {
    final AirPurifierActivityOld activity;

    OldUpdateRunnable2(AirPurifierActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reconnects the activity's socket client when run.
        activity.socketClient.reconnect();
    }
}
