/*
 * Ring gauge view that draws a grey full circle, an arc in the current colour proportional to
 * progress/max starting at twelve o'clock, a large centre text and a smaller caption below.
 * Setters only store values and call invalidate, so the picture changes on the next onDraw, where
 * every size is derived from the current width and height.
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
 * 圆环进度条：圆环显示进度，中间显示数值，下方显示说明文字（如PM2.5等级）
 */
public class MyCircleProgressBar extends View {

    /**
     * Shared by the ring and both texts; onDraw sets style, colour and size again before each use,
     * so no earlier state leaks into a draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int max = 100;
    private int progress;
    private String text = "";
    private String bottomText = "";
    private int color;

    public MyCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = getResources().getColor(R.color.my_bg_solsabex_green);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    public void setProgressWithText(int progress, String text) {
        this.progress = progress;
        this.text = text;
        invalidate();
    }

    /**
     * @param colorRes 颜色资源id（R.color），如AirLevelMapper.pm25Color的返回值
     */
    public void setProgressWithTextAndColor(int progress, String text, int colorRes) {
        // colorRes is a resource id, not a colour value; the resolved colour stays on the paint
        // after the arc, so it also colours both texts.
        color = getResources().getColor(colorRes);
        setProgressWithText(progress, text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 200×100 view gives cx 100, cy 50, stroke 50/8 = 6.25 and radius 50 − 3.125 =
        // 46.875, so the ring's outer edge touches the shorter side.
        float stroke = Math.min(cx, cy) / 8f;
        float radius = Math.min(cx, cy) - stroke / 2f;

        // 底环
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawCircle(cx, cy, radius, paint);
        // 进度环，从顶部顺时针
        paint.setColor(color);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The sweep is 360·progress/max degrees: progress 25 of max 100 draws a quarter turn
        // clockwise from the top.
        canvas.drawArc(arcRect, -90, 360f * progress / max, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 2f);
        // Baselines sit below the centre in proportion to the radius: at radius 48 the value's
        // baseline is 8 below cy and the caption's is 24 below.
        canvas.drawText(text, cx, cy + radius / 6f, paint);
        paint.setTextSize(radius / 5f);
        canvas.drawText(bottomText, cx, cy + radius / 2f, paint);
    }
}
