package com.solsabex.shp.activity.homefurnishing;

import java.util.TimerTask;

/**
 * Stops waiting once the countdown has run out, otherwise asks the activity to poll again.
 */
class StudyPollTask extends TimerTask {
    StudyPollTask(RemoteControlStudyActivity a) {
        super();
        this.activity = a;
    }

    private final RemoteControlStudyActivity activity;

    /**
     * Runs on the Timer's thread, so polling is handed to the activity's handler as message 0.
     */
    public void run() {
        // A countdown of exactly zero still polls once more.
        if (activity.countdown < 0) {
            activity.waitingForCode = false;
        } else if (activity.waitingForCode) {
            activity.handler.sendMessage(activity.handler.obtainMessage(StudyHandler.MSG_COUNT_DOWN));
        }
    }
}
