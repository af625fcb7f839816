/*
 * Draws a compact weight trend from a private copy of the points, and each setter calls invalidate
 * so onDraw repaints from the stored state. onDraw finds the value range and widens it to the
 * target when the target is close enough. It then maps values into a band between a top margin and
 * a bottom label strip, with points at the centres of equal-width columns.
 */
package com.galnelor.zeroner_pro.s2wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The home weight card's small chart: the points (oldest first, values already in the user's
 * unit) spread over the width with their labels below, and the target weight as a dashed line
 * when it lies within 10 units of them.
 */
public class HomeWeightLineChartView extends View {

    public static class Data {
        private final String label;
        private final float value;

        public Data(String label, float value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public float getValue() {
            return value;
        }
    }

    private final List<Data> datas = new ArrayList<>();
    /**
     * -1 means no target; onDraw shows only targets above zero, so 0 or a negative value also
     * hides the line.
     */
    private int target = -1;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public HomeWeightLineChartView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        targetPaint.setColor(Color.LTGRAY);
        targetPaint.setStyle(Paint.Style.STROKE);
        targetPaint.setPathEffect(new DashPathEffect(new float[]{8 * density, 5 * density}, 0));
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    /**
     * The list is copied, so later edits to the caller's list do not reach the chart; null clears
     * it.
     */
    public void setData(List<Data> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        invalidate();
    }

    public void targetWeight(int weight) {
        target = weight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (datas.isEmpty()) {
            return;
        }
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (Data d : datas) {
            min = Math.min(min, d.getValue());
            max = Math.max(max, d.getValue());
        }
        // Example: points 70-75 with target 60 pass (60 >= 70 - 10), so the range becomes 60-75; a
        // target of 59 is skipped and the range stays 70-75.
        boolean showTarget = target > 0 && target >= min - 10 && target <= max + 10;
        if (showTarget) {
            min = Math.min(min, target);
            max = Math.max(max, target);
        }
        // Values map between 8 dp from the top and 18 dp above the bottom; the labels go 4 dp
        // above the bottom edge.
        float top = 8 * density, bottom = getHeight() - 18 * density;
        // With 4 points on 400 px the step is 100, so the points land at x = 50, 150, 250 and 350.
        float stepX = getWidth() / (float) datas.size();
        if (showTarget) {
            // A zero range (every value equal) centres the line instead of dividing by zero.
            float ty = max == min ? (top + bottom) / 2 : bottom - (target - min) / (max - min) * (bottom - top);
            Path p = new Path();
            p.moveTo(0, ty);
            p.lineTo(getWidth(), ty);
            canvas.drawPath(p, targetPaint);
        }
        Path line = new Path();
        for (int i = 0; i < datas.size(); i++) {
            float x = stepX * (i + 0.5f);
            float y = max == min ? (top + bottom) / 2 : bottom - (datas.get(i).getValue() - min) / (max - min) * (bottom - top);
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
            // The dots use the text paint, so setLineColor recolours only the joining line.
            canvas.drawCircle(x, y, 3 * density, textPaint);
            canvas.drawText(datas.get(i).getLabel(), x, getHeight() - 4 * density, textPaint);
        }
        canvas.drawPath(line, linePaint);
    }
}
