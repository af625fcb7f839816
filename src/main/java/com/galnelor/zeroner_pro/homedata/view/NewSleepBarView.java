package com.galnelor.zeroner_pro.homedata.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galnelor.zeroner_pro.moldel.SleepStatusFlag;
import com.galnelor.zeroner_pro.util.Util;

import java.util.ArrayList;

/**
 * A night as a row of bars, left to right in time order: each segment as wide as its share of the
 * night's minutes, deep sleep full height, light sleep two thirds, awake one third. The labels
 * (start time first, end time last, blanks between) are written under the segments; with no data
 * only a grey base line shows.
 */
public class NewSleepBarView extends View {

    private static final int[] COLORS = {0xFFFFB74D, 0xFF3F2F9E, 0xFF8C7CF0};

    private ArrayList<String> mLabels = new ArrayList<>();
    private ArrayList<Integer> mWidths = new ArrayList<>();
    private ArrayList<SleepStatusFlag> mStatus = new ArrayList<>();
    private int mEndMin;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NewSleepBarView(Context context) {
        this(context, null);
    }

    public NewSleepBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(Util.dip2px(context, 11));
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(Util.dip2px(context, 1));
    }

    /**
     * @param labels   one label per segment
     * @param widths   each segment's minutes
     * @param status   the segments (type 0 awake, 1 deep, 2 light)
     * @param startMin the night's start, minutes of the day (the first label shows it)
     * @param endMin   the night's end, minutes of the day, written at the right end when there is
     *                 only one label
     */
    public void setButtonTextAndWidth(ArrayList<String> labels, ArrayList<Integer> widths,
                                      ArrayList<SleepStatusFlag> status, int startMin, int endMin) {
        mLabels = labels == null ? new ArrayList<String>() : new ArrayList<>(labels);
        mWidths = widths == null ? new ArrayList<Integer>() : new ArrayList<>(widths);
        mStatus = status == null ? new ArrayList<SleepStatusFlag>() : new ArrayList<>(status);
        mEndMin = endMin;
        invalidate();
    }

    public void noData() {
        mLabels = new ArrayList<>();
        mWidths = new ArrayList<>();
        mStatus = new ArrayList<>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        float textH = mTextPaint.getTextSize() * 1.5f;
        float barBottom = getHeight() - getPaddingBottom() - textH;
        float barTop = getPaddingTop();
        float left = getPaddingLeft();
        canvas.drawLine(left, barBottom, left + w, barBottom, mLinePaint);
        int total = 0;
        int n = Math.min(mWidths.size(), mStatus.size());
        for (int i = 0; i < n; i++) {
            total += Math.max(0, mWidths.get(i));
        }
        if (total <= 0 || w <= 0) {
            return;
        }
        float x = left;
        float baseline = getHeight() - getPaddingBottom() - mTextPaint.descent();
        for (int i = 0; i < n; i++) {
            float segW = w * Math.max(0, mWidths.get(i)) / (float) total;
            int type = mStatus.get(i).getType();
            int kind = type >= 0 && type < COLORS.length ? type : 0;
            float h = (barBottom - barTop) * (kind == 1 ? 1f : kind == 2 ? 2f / 3 : 1f / 3);
            mBarPaint.setColor(COLORS[kind]);
            canvas.drawRect(x, barBottom - h, x + segW, barBottom, mBarPaint);
            if (i < mLabels.size()) {
                String label = mLabels.get(i);
                float tx = i > 0 && i == mLabels.size() - 1 ? left + w - mTextPaint.measureText(label) : x;
                canvas.drawText(label, Math.max(left, tx), baseline, mTextPaint);
            }
            x += segW;
        }
        if (mLabels.size() == 1) {
            String end = String.format("%02d:%02d", mEndMin / 60 % 24, mEndMin % 60);
            canvas.drawText(end, left + w - mTextPaint.measureText(end), baseline, mTextPaint);
        }
    }
}
