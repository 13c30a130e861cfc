/*
 * Timer task that posts message 1 to the activity's handler on every run, where the round progress
 * bar takes one step; it stops itself once progress equals maxProgress.
 */
package com.solsabex.shp.activity;

import java.util.TimerTask;

/**
 * 进度条定时任务类
 *
 */
class ProgressTickTask extends TimerTask {
    final TestRoundProgressActivity progressActivity;

    ProgressTickTask(TestRoundProgressActivity testRoundActivity) {
        this.progressActivity = testRoundActivity;
    }

    @Override
    public void run() {
        // cancel() only blocks later runs, so this run still posts its final tick.
        if (this.progressActivity.progress == this.progressActivity.maxProgress) {
            cancel();
        }
        this.progressActivity.handler.sendMessage(this.progressActivity.handler.obtainMessage(1));
    }
}
