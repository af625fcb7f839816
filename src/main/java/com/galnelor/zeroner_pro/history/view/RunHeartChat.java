/*
 * setData keeps a reference to the caller's list and invalidates. onDraw scans it for the lowest
 * and highest positive readings, pads that range, and maps each reading by its index across the
 * width and by value up the height. Readings are spaced evenly by position, not by time. Gaps
 * split the path into separate contours.
 */
package com.galnelor.zeroner_pro.history.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The heart rate of one workout as a line, one point per reading in order; a reading of 0 (none)
 * breaks the line. The scale runs from a bit under the lowest to a bit over the highest reading,
 * which are written at the left edge.
 */
public class RunHeartChat extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This holds the list passed to setData itself, not a copy.
     */
    private List<Integer> data = new ArrayList<>();

    public RunHeartChat(Context context) {
        this(context, null);
    }

    public RunHeartChat(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(0xffe0584a);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        gridPaint.setColor(0x33888888);
        gridPaint.setStrokeWidth(density);
        textPaint.setColor(0xff888888);
        textPaint.setTextSize(10 * density);
    }

    public void setData(List<Integer> data) {
        this.data = data != null ? data : new ArrayList<Integer>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // Top and bottom are inset by one text size, leaving room for the highest value above the
        // plot and the lowest below it.
        float top = getPaddingTop() + textPaint.getTextSize();
        float bottom = getHeight() - getPaddingBottom() - textPaint.getTextSize();
        canvas.drawLine(left, bottom, right, bottom, gridPaint);
        // Only positive readings count toward the range; null and 0 are gaps.
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (Integer v : data) {
            if (v != null && v > 0) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        // With no positive reading, or no room to draw, only the baseline is drawn.
        if (max == 0 || right <= left || bottom <= top) {
            return;
        }
        // The range is padded by 10 bpm each side: readings of 80 to 150 give a scale of 70 to
        // 160. The floor is clamped at 0, and high minus low is always at least 10, so the
        // division below is never by zero.
        int low = Math.max(0, min - 10);
        int high = max + 10;
        canvas.drawText(String.valueOf(max), left, top - textPaint.descent(), textPaint);
        canvas.drawText(String.valueOf(min), left, bottom + textPaint.getTextSize(), textPaint);
        // Points are spread by index; for example, 5 readings across 400 px are 100 px apart. A
        // single reading is centred.
        float step = data.size() > 1 ? (right - left) / (data.size() - 1) : 0;
        Path path = new Path();
        boolean drawing = false;
        for (int i = 0; i < data.size(); i++) {
            Integer v = data.get(i);
            // A gap ends the current contour, so the line is not drawn across it.
            if (v == null || v <= 0) {
                drawing = false;
                continue;
            }
            float x = data.size() > 1 ? left + step * i : (left + right) / 2;
            // For example, 115 on a 70 to 160 scale is half-way up.
            float y = bottom - (bottom - top) * (v - low) / (float) (high - low);
            if (drawing) {
                path.lineTo(x, y);
            } else {
                // The first reading after a gap starts a new contour at this point.
                path.moveTo(x, y);
                path.lineTo(x, y);
                drawing = true;
            }
        }
        canvas.drawPath(path, linePaint);
    }
}
