/*
 * Message handler for AirPurifierActivityOld that maps codes to actions. Codes 722 and 723 send
 * those commands, 500 requests weather and 502 requests air quality. Code 503 starts the PM2.5
 * effect first and then requests air quality, and 504 delays showing the reading. All other codes
 * are ignored.
 */
package com.solsabex.shp.activity.device;

import android.os.Handler;
import android.os.Message;

class OldActivityHandler extends Handler {
    final AirPurifierActivityOld activity;

    OldActivityHandler(AirPurifierActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 722:
                activity.sendCommand(722);
                break;
            case 723:
                activity.sendCommand(723);
                break;
            case 500:
                activity.requestWeather();
                break;
            // Unlike 503, this fetches a reading without starting the PM2.5 effect.
            case 502:
                activity.requestAirQuality();
                break;
            case 503:
                activity.showPm25Effect(true);
                activity.requestAirQuality();
                break;
            case 504:
                // Shows latestQuality after effectDuration instead of at once. The runnable is posted
                // to activity.handler.
                activity.handler.postDelayed(new OldDelayRunnable(this), activity.effectDuration);
                break;
            default:
                break;
        }
    }
}
