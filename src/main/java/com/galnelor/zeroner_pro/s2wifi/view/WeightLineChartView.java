package com.galnelor.zeroner_pro.s2wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnelor.zeroner_pro.s2wifi.data.UnitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The weight page's line chart: one point per weighing (values in kg, shown in the user's unit),
 * oldest left, a fixed step apart, so a long history is wider than the screen and scrolls in
 * WeightLineLayout. A tap picks the nearest point; setting the points picks the newest. The
 * target weight (kg) is a dashed line when it lies near the points.
 */
public class WeightLineChartView extends View {

    /** One point: its label (the time of the weighing), its weight in kg and its time in ms. */
    public static class Data {
        private final String key;
        private final float value;
        private long time;

        public Data(String key, float value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public float getValue() {
            return value;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    public interface OnSelectListener {
        void onSelect(Data data);
    }

    private final List<Data> datas = new ArrayList<>();
    private int selected = -1;
    private int target = -1;
    private OnSelectListener listener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float step;

    public WeightLineChartView(Context context) {
        this(context, null);
    }

    public WeightLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        step = 56 * density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        pointPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        targetPaint.setColor(0xCCFFFFFF);
        targetPaint.setStrokeWidth(1 * density);
        targetPaint.setStyle(Paint.Style.STROKE);
        targetPaint.setPathEffect(new DashPathEffect(new float[]{10 * density, 6 * density}, 0));
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /** Replaces the points and picks the newest. */
    public void setDatas(List<Data> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        requestLayout();
        select(datas.size() - 1);
    }

    public void targetWeight(int weight) {
        target = weight;
        invalidate();
    }

    /** The picked point, or null with no points. */
    public Data getSelected() {
        return selected < 0 ? null : datas.get(selected);
    }

    /** Picks point index and tells the listener. */
    public void select(int index) {
        selected = index >= 0 && index < datas.size() ? index : -1;
        invalidate();
        if (listener != null && selected >= 0) {
            listener.onSelect(datas.get(selected));
        }
    }

    /** The x of point i. */
    public float pointX(int i) {
        return step / 2 + i * step;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (datas.size() * step);
        int width = Math.max(wanted, MeasureSpec.getSize(widthMeasureSpec));
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private float y(float kg, float min, float max) {
        float top = 30 * density;
        float bottom = getHeight() - 30 * density;
        return max == min ? (top + bottom) / 2 : bottom - (kg - min) / (max - min) * (bottom - top);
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
        // The target line counts in the scale only when it is within 10 kg of the points.
        boolean showTarget = target > 0 && target >= min - 10 && target <= max + 10;
        if (showTarget) {
            min = Math.min(min, target);
            max = Math.max(max, target);
            float ty = y(target, min, max);
            Path p = new Path();
            p.moveTo(0, ty);
            p.lineTo(getWidth(), ty);
            canvas.drawPath(p, targetPaint);
        }
        Path line = new Path();
        for (int i = 0; i < datas.size(); i++) {
            float x = pointX(i), y = y(datas.get(i).getValue(), min, max);
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        canvas.drawPath(line, linePaint);
        for (int i = 0; i < datas.size(); i++) {
            float x = pointX(i), y = y(datas.get(i).getValue(), min, max);
            canvas.drawCircle(x, y, (i == selected ? 6 : 3) * density, pointPaint);
            if (i == selected) {
                canvas.drawText(String.valueOf(UnitUtil.weight2Eunit(datas.get(i).getValue())), x, y - 10 * density, textPaint);
                canvas.drawText(datas.get(i).getKey(), x, getHeight() - 8 * density, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (datas.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int i = Math.round((event.getX() - step / 2) / step);
            select(Math.max(0, Math.min(datas.size() - 1, i)));
        }
        return true;
    }
}
