/*
 * Animated filled wave. onSizeChanged sizes it from the view, with the water line at the bottom
 * edge, amplitude a tenth of the height and one wavelength per view width, and lays out 13 points
 * a quarter wavelength apart starting one wavelength left of the view. While attached, a Timer
 * fires every 10 ms through WaveTimerTask into a WaveHandler that holds this view and works on its
 * package-private fields; onDraw joins the points into quadratic curves and closes the shape down
 * to the bottom edge.
 */
package com.solsabex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.shp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 水波纹：波形点每隔四分之一波长一个，WaveHandler每次右移并抬高水位，移过一个波长后复位
 */
public class MyWaveView extends View {

    /** 本波长内已移动的距离 */
    float phase;
    /** 水位线 */
    float baseY;
    /** 最左边（隐藏）波形的起点 */
    float startX;
    /** 波峰高度 */
    float amplitude;
    /** 波长 */
    float wavelength;
    List<WavePoint> wavePoints = new ArrayList<WavePoint>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private Timer timer;

    public MyWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.my_bg_solsabex_green));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        baseY = h;
        amplitude = h / 10f;
        wavelength = w;
        phase = 0;
        wavePoints.clear();
        // 从-wavelength开始，覆盖到视图右边再多一个波长
        for (int i = 0; i <= 12; i++) {
            // Every point starts flat on the water line; only x is placed here, by advanceWave.
            wavePoints.add(new WavePoint(0, baseY));
        }
        advanceWave();
    }

    /** 移过一个波长后，波形点回到起始位置 */
    void advanceWave() {
        startX = -wavelength;
        for (int i = 0; i < wavePoints.size(); i++) {
            wavePoints.get(i).setX(i * wavelength / 4 - wavelength);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        timer = new Timer();
        timer.schedule(new WaveTimerTask(new WaveHandler(this)), 0, 10);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A new Timer is created on every attach, so each detach must cancel the current one or
        // its ticks keep running.
        timer.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        wavePath.reset();
        wavePath.moveTo(wavePoints.get(0).getX(), wavePoints.get(0).getY());
        int i = 0;
        // Points are taken in pairs, odd index as control point and the next even index as end
        // point: 13 points give six curves and leave i at 12, the last point.
        for (; i < wavePoints.size() - 2; i += 2) {
            wavePath.quadTo(wavePoints.get(i + 1).getX(), wavePoints.get(i + 1).getY(),
                    wavePoints.get(i + 2).getX(), wavePoints.get(i + 2).getY());
        }
        // Down from the last point to the bottom, back along the bottom to startX, and closed to
        // the first point, so the area under the wave is filled.
        wavePath.lineTo(wavePoints.get(i).getX(), getHeight());
        wavePath.lineTo(startX, getHeight());
        wavePath.close();
        canvas.drawPath(wavePath, paint);
    }
}
