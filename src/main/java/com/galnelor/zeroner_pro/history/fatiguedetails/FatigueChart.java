/*
 * Draws the readings passed to setData above a baseline. setData copies the list and sorts it by
 * minute, then invalidate leads to onDraw. onDraw maps each reading's minute to x and its value to
 * y inside the padded area, and links each dot to the previous one. Because the copy is sorted,
 * the caller's list is never reordered.
 */
package com.galnelor.zeroner_pro.history.fatiguedetails;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galnelor.zeroner_pro.history.fatiguedetails.data.FatigueData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One day of fatigue readings as dots joined in time order, placed by their minute of the day
 * (00:00 to 24:00 across) and their value (0 to 100, or the highest reading when higher, upwards).
 */
public class FatigueChart extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<FatigueData> data = new ArrayList<>();

    public FatigueChart(Context context) {
        this(context, null);
    }

    public FatigueChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(0xfff2994a);
        linePaint.setStrokeWidth(2 * density);
        axisPaint.setColor(0x33888888);
        axisPaint.setStrokeWidth(density);
    }

    public void setData(List<FatigueData> data) {
        // A null list becomes an empty chart, which then draws only the baseline.
        this.data = new ArrayList<>(data != null ? data : new ArrayList<FatigueData>());
        Collections.sort(this.data, new Comparator<FatigueData>() {
            @Override
            public int compare(FatigueData a, FatigueData b) {
                return a.measuretime - b.measuretime;
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = linePaint.getStrokeWidth();
        // Insetting by the stroke width keeps the dots, whose radius is the stroke width, from
        // being clipped at the edges.
        float left = getPaddingLeft() + stroke;
        float right = getWidth() - getPaddingRight() - stroke;
        float top = getPaddingTop() + stroke;
        float bottom = getHeight() - getPaddingBottom() - stroke;
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        // The vertical scale starts at 100 and grows to the highest reading. For example, readings
        // 40 and 130 give scale 130, so 130 sits at the top and 40 at about 31% of the height.
        int scale = 100;
        for (FatigueData d : data) {
            scale = Math.max(scale, d.value);
        }
        float lastX = 0, lastY = 0;
        for (int i = 0; i < data.size(); i++) {
            // Minute 720 lands halfway across, and minute 1440 lands on the right edge.
            float x = left + (right - left) * data.get(i).measuretime / 1440f;
            // (bottom - top) * value is already a float, so dividing by the int scale keeps the
            // fraction.
            float y = bottom - (bottom - top) * data.get(i).value / scale;
            canvas.drawCircle(x, y, stroke, linePaint);
            // The first dot has no predecessor, so connecting lines start from the second reading.
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, linePaint);
            }
            lastX = x;
            lastY = y;
        }
    }
}
