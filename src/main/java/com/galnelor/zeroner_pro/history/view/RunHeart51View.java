/*
 * setData stores the total and the per-zone counts and invalidates. onDraw then fits a square ring
 * inside the padding and lays the zone arcs end to end, clockwise. The total comes from the caller
 * rather than being summed from the counts. The arcs close the ring exactly only when the total
 * equals the sum of the counts, and that same total is the number written in the middle.
 */
package com.galnelor.zeroner_pro.history.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A workout's readings by heart-rate zone as a ring: each of the six zones (below 50 %, 50-60,
 * 60-70, 70-80, 80-90 and above 90 % of the maximum heart rate) takes the share of the ring its
 * count has of the total, which is written in the middle.
 */
public class RunHeart51View extends View {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Divisor of every arc's sweep and the number shown in the middle.
     */
    private int total;
    private int[] mins = new int[6];

    public RunHeart51View(Context context) {
        this(context, null);
    }

    public RunHeart51View(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(14 * density);
        textPaint.setColor(0xff333333);
        textPaint.setTextSize(20 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(int total, int[] mins) {
        this.total = total;
        this.mins = mins != null ? mins : new int[6];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = arcPaint.getStrokeWidth();
        // The stroke is taken off the diameter because it is centred on the oval's edge; this
        // keeps half the stroke from being clipped by the view.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        // With no total, a grey full ring is drawn instead of the arcs, which also avoids dividing
        // by zero.
        if (total <= 0) {
            arcPaint.setColor(0xffe0e0e0);
            canvas.drawArc(oval, 0, 360, false, arcPaint);
        } else {
            // -90 degrees is the top of the ring, and the arcs advance clockwise from there.
            float start = -90;
            // Only as many zones as there are colours (six) are drawn; extra elements are ignored.
            for (int i = 0; i < mins.length && i < HeartChat.ZONE_COLORS.length; i++) {
                // For example, a total of 60 with 15 in a zone gives a 90-degree arc. Zero or
                // negative counts draw nothing and do not advance the start.
                float sweep = 360f * mins[i] / total;
                if (sweep > 0) {
                    arcPaint.setColor(HeartChat.ZONE_COLORS[i]);
                    canvas.drawArc(oval, start, sweep, false, arcPaint);
                    start += sweep;
                }
            }
        }
        // Offsetting by half of ascent plus descent centres the number vertically on the ring's
        // centre.
        canvas.drawText(String.valueOf(total), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
