package com.galnelor.zeroner_pro.history.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One day of heart rate as bars: one bar per ten-minute slot (144 from midnight), as high as the
 * slot's highest reading on a scale up to the maximum heart rate (or the highest reading, when
 * higher). Each bar takes the colour of its zone (50/60/70/80/90 % of the maximum heart rate);
 * empty slots draw nothing. Hours are marked every six hours under the bars.
 */
public class HeartChat extends View {

    /** Colours of the zones below 50 %, 50-60, 60-70, 70-80, 80-90 and above 90 % of the maximum. */
    static final int[] ZONE_COLORS = {0xffbdbdbd, 0xff9cd3f5, 0xff6fcf97, 0xfff2c94c, 0xfff2994a, 0xffe0584a};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxHeart = 220;
    private int[] heart = new int[144];

    public HeartChat(Context context) {
        this(context, null);
    }

    public HeartChat(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(0x33ffffff);
        linePaint.setStrokeWidth(density);
        textPaint.setColor(0x99ffffff);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(int maxHeart, int[] heart) {
        this.maxHeart = maxHeart > 0 ? maxHeart : 220;
        this.heart = heart != null ? heart : new int[144];
        invalidate();
    }

    /** Zone (0 to 5) of a rate, as a share of the maximum heart rate. */
    static int zone(int maxHeart, int rate) {
        return rate <= maxHeart * 0.5 ? 0 : rate <= maxHeart * 0.6 ? 1 : rate <= maxHeart * 0.7 ? 2
                : rate <= maxHeart * 0.8 ? 3 : rate <= maxHeart * 0.9 ? 4 : 5;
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
        int scale = maxHeart;
        for (int h : heart) {
            scale = Math.max(scale, h);
        }
        for (int i = 1; i <= 4; i++) {
            float y = bottom - (bottom - top) * i / 4f;
            canvas.drawLine(left, y, right, y, linePaint);
        }
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        float slot = (right - left) / heart.length;
        for (int i = 0; i < heart.length; i++) {
            if (heart[i] <= 0) {
                continue;
            }
            barPaint.setColor(ZONE_COLORS[zone(maxHeart, heart[i])]);
            float x = left + slot * i;
            canvas.drawRect(x + slot * 0.15f, bottom - (bottom - top) * heart[i] / scale, x + slot * 0.85f, bottom, barPaint);
        }
        for (int hour = 0; hour <= 24; hour += 6) {
            float x = Math.min(Math.max(left + (right - left) * hour / 24f, left + textPaint.getTextSize()), right - textPaint.getTextSize());
            canvas.drawText(String.format("%02d:00", hour), x, bottom + labelHeight * 0.8f, textPaint);
        }
    }
}
