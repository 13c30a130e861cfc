package com.solsabex.ui;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class WaveTimerTask extends TimerTask {
    final MyWaveView waveView;
    Handler handler;

    public WaveTimerTask(MyWaveView mywaveView, Handler handler) {
        waveView = mywaveView;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = this.handler.obtainMessage();
        this.handler.sendMessage(message);
    }
}
