/*
 * Turns the two welcome-screen messages into UI actions: MSG_START_LOGO switches the logo
 * animation on, while MSG_OPEN_MAIN switches it off, opens the main screen with a fade and closes
 * the welcome screen.
 */
package com.solsabex.shp.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.solsabex.shp.R;

class WelcomeHandler extends Handler {

    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == WelcomeActivity.MSG_OPEN_MAIN) { // 结束动画，进入主界面
            activity.setLogoAnimating(false);
            Intent intent = new Intent();
            intent.setClass(activity, SolsabexMainActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            // Finishing takes the welcome screen off the back stack, so Back from the main screen
            // does not return here.
            activity.finish();
        }
        else if (msg.what == WelcomeActivity.MSG_START_LOGO) {
            activity.setLogoAnimating(true);
        }
    }
}
