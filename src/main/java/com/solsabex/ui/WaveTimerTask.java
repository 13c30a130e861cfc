/*
 * Runs on a Timer thread and only posts an empty message, so each tick's work happens on the
 * handler's thread.
 */
package com.solsabex.ui;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class WaveTimerTask extends TimerTask {
    Handler handler;

    public WaveTimerTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = this.handler.obtainMessage();
        this.handler.sendMessage(message);
    }
}
