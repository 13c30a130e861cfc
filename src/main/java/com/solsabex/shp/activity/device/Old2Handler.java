/*
 * Message handler for AirPurifierActivityOld2 that turns message codes into activity calls. Codes
 * 722 and 723 send those commands, and 500 and 501 load weather and outdoor info. Codes 502 and
 * 503 start the sweep and request air quality, 504 stops the sweep and shows qualityData, and 505
 * draws one sweep step on pm25Bar.
 */
package com.solsabex.shp.activity.device;

import android.os.Handler;
import android.os.Message;

import com.solsabex.ui.AirLevelMapper;

class Old2Handler extends Handler {
    final AirPurifierActivityOld2 activity;

    Old2Handler(AirPurifierActivityOld2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 723: {
                // Only 723 is gated on paused, so its periodic sends stop while the screen is
                // paused; 722 is sent regardless.
                if (!activity.paused) {
                    activity.sendCommand(723);
                }
                break;
            }
            case 722:
                activity.sendCommand(722);
                break;
            case 500:
                activity.loadWeather();
                break;
            case 501:
                activity.updateOutdoorInfo();
                break;
            case 502:
                // 502 and 503 behave the same: start the sweep, then request the air quality.
                activity.toggleSweep(true);
                activity.requestAirQuality();
                break;
            case 503:
                activity.toggleSweep(true);
                activity.requestAirQuality();
                break;
            case 504:
                activity.toggleSweep(false);
                activity.showAirQuality(activity.qualityData);
                break;
            case 505:
                // The bar's progress, its label and its color all follow sweepStep, with the color
                // taken from AirLevelMapper.pm25Color.
                activity.pm25Bar.setProgressWithTextAndColor(activity.sweepStep, String.valueOf(activity.sweepStep), AirLevelMapper.pm25Color(activity.sweepStep));
                break;
        }
    }
}
