/*
 * Draws the day as 24 bars, one per hour, each scaled against the day's largest hour, with an hour
 * label under every sixth slot. setChatData copies the values into the view's own array and asks
 * for a redraw, and onDraw reads only that array, so later changes to the caller's array do not
 * affect the chart.
 */
package com.galnelor.zeroner_pro.history.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The activity detail screen's chart: a bar per hour of the day (0 to 23) as tall as its calories
 * against the day's largest hour, with the hours 0, 6, 12 and 18 written below.
 */
public class SportBarChat extends View {

    /**
     * Always 24 entries. getChatData hands out a clone, so callers cannot change what is drawn.
     */
    private final float[] data = new float[24];
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();

    public SportBarChat(Context context) {
        this(context, null);
    }

    public SportBarChat(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(0xFFFFFFFF);
        textPaint.setColor(0x99FFFFFF);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    /** calories: 24 hourly values; missing hours count 0. */
    public void setChatData(float[] calories) {
        for (int i = 0; i < data.length; i++) {
            // A null array gives all zeros, a short array is padded with zeros, and values past
            // index 23 are ignored.
            data[i] = calories != null && i < calories.length ? calories[i] : 0;
        }
        invalidate();
    }

    public float[] getChatData() {
        return data.clone();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = 0;
        for (float v : data) max = Math.max(max, v);
        float text = textPaint.getTextSize();
        // Leaves 1.5 text heights free under the bars for the hour labels.
        float bottom = getHeight() - text * 1.5f;
        float slot = getWidth() / 24f;
        for (int i = 0; i < 24; i++) {
            // The max > 0 check avoids dividing by zero on an empty day, and hours at zero or
            // below draw no bar.
            if (max > 0 && data[i] > 0) {
                // For example, width 240 gives slot 10, so hour 3 spans x 32 to 38; if its value
                // equals max, its top reaches y 0.
                bar.set(i * slot + slot * 0.2f, bottom - bottom * data[i] / max, (i + 1) * slot - slot * 0.2f, bottom);
                canvas.drawRoundRect(bar, slot * 0.2f, slot * 0.2f, barPaint);
            }
            if (i % 6 == 0) {
                // The label starts at the bar's left edge, with its baseline a third of a text
                // height above the bottom.
                canvas.drawText(String.valueOf(i), i * slot + slot * 0.2f, getHeight() - text / 3, textPaint);
            }
        }
    }
}
