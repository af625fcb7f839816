/*
 * Paints a 4 dp bar along the bottom of the view and centres the suffix just above the end of the
 * fill. setProgress clamps the value and setSuffix turns null into an empty string before
 * repainting, so onDraw uses both without checks. The colour setters repaint at once.
 */
package com.galnelor.zeroner_pro.s2wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled up to its progress (0-100) in the reached colour, the rest in the
 * unreached colour, with the suffix text over the end of the filled part.
 */
public class NumberProgressBar extends View {

    /**
     * Always 0-100 after setProgress, which keeps the fill's end between the padded left and right
     * edges.
     */
    private int progress;
    private String suffix = "";
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.GRAY);
        unreachedPaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setReachedBarColor(int color) {
        reachedPaint.setColor(color);
        invalidate();
    }

    public void setUnreachedBarColor(int color) {
        unreachedPaint.setColor(color);
        invalidate();
    }

    /** Clamped to 0-100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
        invalidate();
    }

    public String getSuffix() {
        return suffix;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 28 dp of height, room for the bar plus the label above it; resolveSize lets an
        // exact or smaller parent size win. The width is whatever the parent offers.
        int h = (int) (28 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float barHeight = 4 * density;
        float bottom = getHeight() - getPaddingBottom();
        float top = bottom - barHeight;
        // Example: a padded span of 0-200 px at progress 25 puts the end of the fill at 50.
        float x = left + (right - left) * progress / 100f;
        canvas.drawRect(left, top, x, bottom, reachedPaint);
        canvas.drawRect(x, top, right, bottom, unreachedPaint);
        float half = textPaint.measureText(suffix) / 2;
        // Keeps the whole label inside the bar: a 40 px wide suffix at x = 5 is shifted to left +
        // 20 so its left half is not clipped.
        float tx = Math.max(left + half, Math.min(right - half, x));
        canvas.drawText(suffix, tx, top - 4 * density, textPaint);
    }
}
