/*
 * Runs on the timer thread and only posts MSG_OPEN_MAIN, so the screen change happens on the
 * handler's thread.
 */
package com.solsabex.shp.activity;

import java.util.TimerTask;

class WelcomeTimerTask extends TimerTask {

    final WelcomeActivity activity;

    WelcomeTimerTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendMessage(activity.handler.obtainMessage(WelcomeActivity.MSG_OPEN_MAIN));
    }
}
