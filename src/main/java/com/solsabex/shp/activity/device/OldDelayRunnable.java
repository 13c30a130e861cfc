/*
 * Runs a delayed step for AirPurifierActivityOld through its OldActivityHandler. It turns
 * showPm25Effect off and shows latestQuality as read when it runs, not when it was posted.
 */
package com.solsabex.shp.activity.device;

class OldDelayRunnable implements Runnable {
    final OldActivityHandler handler;

    OldDelayRunnable(OldActivityHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Stops the effect and shows the stored reading.
        try {
            handler.activity.showPm25Effect(false);
            handler.activity.showAirQuality(handler.activity.latestQuality);
        } finally {
            // Clears any further pending posts of this instance, even if showing throws.
            handler.activity.handler.removeCallbacks(this);
        }
    }
}
