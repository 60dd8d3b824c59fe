/*
 * Draws a full ring in the ring colour, then an arc in the primary colour clockwise from the top,
 * sweeping progress / MAX of 360°. setProgress clamps the value and requests a redraw.
 */
package com.lordavia.timerhelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lordavia.timerhelper.R;

/**
 * 圆环进度条：灰色圆环上的弧长表示进度（0-100）
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int ringColor;
    private final int progressColor;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        ringColor = getResources().getColor(R.color.ring_back);
        progressColor = getResources().getColor(R.color.primary);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = getWidth() / 12f;
        paint.setStrokeWidth(stroke);
        // The stroke is a twelfth of the width, and the oval is inset by half the stroke so the
        // stroke stays inside the view; width 120 gives stroke 10 and an oval from 5 to 115.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(ringColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(progressColor);
        // -90 starts the arc at twelve o'clock; progress 25 sweeps 90°.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }

    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, MAX));
        postInvalidate();
    }
}
