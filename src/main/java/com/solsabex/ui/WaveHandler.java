/*
 * Advances a MyWaveView by one animation step per received message: it moves every point 1.7 to
 * the right, lowers the base line toward zero and then redraws.
 */
package com.solsabex.ui;

import android.os.Handler;
import android.os.Message;

class WaveHandler extends Handler {
    final MyWaveView waveView;

    WaveHandler(MyWaveView waveView) {
        this.waveView = waveView;
    }

    @Override
    public void handleMessage(Message message) {
        waveView.phase = waveView.phase + 1.7F;
        waveView.baseY = waveView.baseY - 0.1F;
        if (waveView.baseY < 0.0F) {
            waveView.baseY = 0.0F;
        }
        waveView.startX = waveView.startX + 1.7F;
        for (int i = 0; i < waveView.wavePoints.size(); i++) {
            WavePoint point = waveView.wavePoints.get(i);
            point.setX(point.getX() + 1.7F);
            // Points repeat in groups of four: two sit on the base line and the other two are
            // offset by plus and minus amplitude, so the pattern follows baseY as it drops.
            switch (i % 4) {
                case 0:
                case 2:
                    waveView.wavePoints.get(i).setY(waveView.baseY);
                    break;
                case 1:
                    waveView.wavePoints.get(i).setY(waveView.baseY + waveView.amplitude);
                    break;
                case 3:
                    waveView.wavePoints.get(i).setY(waveView.baseY - waveView.amplitude);
                    break;
            }
        }
        // Once phase reaches one wavelength, it restarts at zero and advanceWave runs, so phase
        // stays below the wavelength between steps.
        if (waveView.phase >= waveView.wavelength) {
            waveView.phase = 0.0F;
            waveView.advanceWave();
        }
        waveView.invalidate();
    }
}
