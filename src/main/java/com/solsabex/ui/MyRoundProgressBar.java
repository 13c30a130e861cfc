/*
 * Countdown ring with the same geometry as the circle gauge but a thinner stroke, a tenth of the
 * shorter half-size, and a fixed green arc. The centre shows max − progress instead of a caller's
 * text, so as progress rises toward max the arc fills while the number falls toward zero.
 */
package com.solsabex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.shp.R;

/**
 * 配对倒计时：圆环显示已用时间，中间显示剩余秒数
 */
public class MyRoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int max = 100;
    private int progress;

    public MyRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = Math.min(cx, cy) / 10f;
        float radius = Math.min(cx, cy) - stroke / 2f;
        int green = getResources().getColor(R.color.my_bg_solsabex_green);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(green);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Example: max 60 and progress 15 give an arc of 360·15/60 = 90 degrees and a centre text
        // of 45.
        canvas.drawArc(arcRect, -90, 360f * progress / max, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 2f);
        canvas.drawText(String.valueOf(max - progress), cx, cy + radius / 6f, paint);
    }
}
