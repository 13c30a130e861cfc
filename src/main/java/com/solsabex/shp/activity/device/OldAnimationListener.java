/*
 * Keeps AirPurifierActivityOld's animationDone flag and the clickability of pm25View in step with
 * the PM2.5 animation. OldAirQualityHandler reads that flag to show a reading now or defer it.
 */
package com.solsabex.shp.activity.device;

import android.view.animation.Animation;

class OldAnimationListener implements Animation.AnimationListener {
    final AirPurifierActivityOld activity;

    OldAnimationListener(AirPurifierActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.animationDone = true;
        activity.pm25View.setClickable(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.animationDone = false;
        // Clicks on pm25View are blocked until the animation ends.
        activity.pm25View.setClickable(false);
    }
}
