/*
 * Each setter stores its flag or value and calls invalidate, so the next onDraw picks it up.
 * onDraw marks out a plot area inside the view and draws the grid with optional axis labels. It
 * then maps each point's time linearly across the width and its value, as a share of maxY(), up or
 * down the height. Axis values and point positions are recomputed on every draw; nothing is cached
 * between frames.
 */
package com.galnelor.zeroner_pro.history.view.DlineView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart of a session's per-minute values (pace or steps) over time: three grid lines, the
 * line, the start and end times below and, optionally, the axis values on the left. The axis runs
 * from 0 to the real maximum (setMaxRealYValue, else the largest value); reversed, 0 is at the top
 * (a faster pace higher). With showmins the axis values are minutes written as m'ss''.
 */
public class DLineChartView extends View {

    private final List<DlineDataBean> datas = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean reverse;
    private boolean showYText;
    private boolean showCorner;
    private boolean showmins;
    /**
     * Zero or below means no real maximum, so maxY() falls back to the largest value.
     */
    private int maxRealYValue;

    public DLineChartView(Context context) {
        this(context, null);
    }

    public DLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xFFFFD147);
        gridPaint.setStrokeWidth(density / 2);
        gridPaint.setColor(0x33FFFFFF);
        textPaint.setTextSize(10 * density);
        textPaint.setColor(0x99FFFFFF);
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        invalidate();
    }

    public void setMaxRealYValue(int maxRealYValue) {
        this.maxRealYValue = maxRealYValue;
        invalidate();
    }

    public void setShowYText(boolean showYText) {
        this.showYText = showYText;
        invalidate();
    }

    public void setShowCorner(boolean showCorner) {
        this.showCorner = showCorner;
        // The corner effect rounds the line's joints with an 8 dp radius; turning it off removes
        // the effect, so joints are sharp again.
        linePaint.setPathEffect(showCorner ? new CornerPathEffect(8 * getResources().getDisplayMetrics().density) : null);
        invalidate();
    }

    public void setShowmins(boolean showmins) {
        this.showmins = showmins;
        invalidate();
    }

    /**
     * The points are copied into the chart's own list; null leaves it empty, so only the grid and
     * axis values are drawn.
     */
    public void setDatas(List<DlineDataBean> list) {
        datas.clear();
        if (list != null) datas.addAll(list);
        invalidate();
    }

    public List<DlineDataBean> getDatas() {
        return datas;
    }

    public int getMaxRealYValue() {
        return maxRealYValue;
    }

    /** The top of the axis: the real maximum, or the largest value when none is set (at least 1). */
    private float maxY() {
        float max = maxRealYValue;
        if (max <= 0) {
            for (DlineDataBean d : datas) max = Math.max(max, d.getValue());
        }
        // Falling back to 1 keeps the divisions in onDraw away from zero; for example, all values
        // of 0 give an axis of 0 to 1.
        return max > 0 ? max : 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float text = textPaint.getTextSize();
        // Three text sizes are kept on the left only when axis values are shown. Below, 1.5 text
        // sizes are kept for the start and end times.
        float left = showYText ? text * 3 : 0, top = text, right = getWidth(), bottom = getHeight() - text * 1.5f;
        float maxY = maxY();
        for (int i = 0; i <= 2; i++) {
            float y = top + (bottom - top) * i / 2;
            canvas.drawLine(left, y, right, y, gridPaint);
            if (showYText) {
                // Line i runs from top (0) to bottom (2). It is labelled maxY, maxY/2 and 0, or
                // the reverse order when reversed; for example, maxY 6 gives 6, 3, 0.
                float v = reverse ? maxY * i / 2 : maxY * (2 - i) / 2;
                // s is the value in seconds: 5.5 becomes 330, written "5'30''". Seconds are not
                // padded, so 5.05 becomes 303, written "5'3''".
                int s = Math.round(v * 60);
                canvas.drawText(showmins ? s / 60 + "'" + s % 60 + "''" : String.valueOf(Math.round(v)), 0, y + text / 3, textPaint);
            }
        }
        // With no points, the time labels are skipped as well.
        if (datas.isEmpty()) return;
        long t0 = datas.get(0).getTime(), t1 = datas.get(datas.size() - 1).getTime();
        // At least 1 second, so points that all share one time do not divide by zero.
        float span = Math.max(1, t1 - t0);
        Path path = new Path();
        boolean first = true;
        for (int i = 0; i < datas.size(); i++) {
            DlineDataBean d = datas.get(i);
            // Non-finite values are skipped, and the line joins the points on either side
            // directly.
            if (Float.isNaN(d.getValue()) || Float.isInfinite(d.getValue())) continue;
            // A single point is centred. Otherwise x is linear in time: left 0, right 300, t0
            // 1000, t1 1600 and time 1300 give x 150.
            float x = datas.size() == 1 ? (left + right) / 2 : left + (right - left) * (d.getTime() - t0) / span;
            // Clamping keeps values above maxY on the edge line; for example, value 3 with maxY 6
            // gives share 0.5, the middle line.
            float share = Math.min(1, Math.max(0, d.getValue() / maxY));
            float y = reverse ? top + (bottom - top) * share : bottom - (bottom - top) * share;
            if (first) path.moveTo(x, y); else path.lineTo(x, y);
            first = false;
        }
        canvas.drawPath(path, linePaint);
        // Point times are Unix seconds, which is what getHHmm expects.
        canvas.drawText(DataTimeUtils.getHHmm(t0), left, getHeight() - text / 3, textPaint);
        String end = DataTimeUtils.getHHmm(t1);
        canvas.drawText(end, right - textPaint.measureText(end), getHeight() - text / 3, textPaint);
    }
}
