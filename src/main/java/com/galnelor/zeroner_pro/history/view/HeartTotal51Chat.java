/*
 * setData stores the counts and the maximum heart rate and invalidates, and onDraw derives
 * everything from them on each draw. onDraw divides the width into five equal columns. It scales
 * each bar against the largest count and labels each column from maxHeart alone, so labels appear
 * even when every count is 0.
 */
package com.galnelor.zeroner_pro.history.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The minutes of a day spent in the five heart-rate zones (50-60, 60-70, 70-80, 80-90 and above
 * 90 % of the maximum heart rate) as five bars, the longest zone filling the height. Under each bar
 * the lower bound of its zone in bpm.
 */
public class HeartTotal51Chat extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] datas = new int[5];
    private int maxHeart = 220;

    public HeartTotal51Chat(Context context) {
        this(context, null);
    }

    public HeartTotal51Chat(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xff888888);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(int[] datas, int maxHeart) {
        this.datas = datas != null ? datas : new int[5];
        // maxHeart is taken as given; it only feeds the labels.
        this.maxHeart = maxHeart;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float labelHeight = textPaint.getTextSize() * 1.6f;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom() - labelHeight;
        if (right <= left || bottom <= top) {
            return;
        }
        // At most five elements are read. A shorter array draws fewer columns, but each column
        // stays a fifth of the width.
        int zones = Math.min(5, datas.length);
        int longest = 0;
        for (int i = 0; i < zones; i++) {
            longest = Math.max(longest, datas[i]);
        }
        float column = (right - left) / 5f;
        for (int i = 0; i < zones; i++) {
            float cx = left + column * (i + 0.5f);
            if (longest > 0 && datas[i] > 0) {
                // Bar i takes colour i + 1 because zone 0, below 50 %, has no bar here.
                barPaint.setColor(HeartChat.ZONE_COLORS[i + 1]);
                // The height is relative to the longest count: counts of 30 and 60 give a
                // half-height bar and a full one.
                canvas.drawRect(cx - column * 0.3f, bottom - (bottom - top) * datas[i] / longest, cx + column * 0.3f, bottom, barPaint);
            }
            // Integer division: maxHeart 190 gives labels 95, 114, 133, 152 and 171.
            canvas.drawText(String.valueOf(maxHeart * (5 + i) / 10), cx, bottom + labelHeight * 0.8f, textPaint);
        }
    }
}
