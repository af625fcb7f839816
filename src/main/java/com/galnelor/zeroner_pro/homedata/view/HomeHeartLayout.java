package com.galnelor.zeroner_pro.homedata.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;

/**
 * The heart card: the last reading of the day, the time of the day's last slot with a reading, and
 * the day drawn as one bar per ten-minute slot over the chart area (heart_chart).
 */
public class HomeHeartLayout extends LinearLayout {

    /** The reading drawn at the chart's full height. */
    private static final int CHART_MAX = 200;

    private TextView heartNum, heartTime;
    private View chart;
    private int[] mData = new int[0];
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect chartRect = new Rect();

    public HomeHeartLayout(Context context) {
        super(context);
        initView();
    }

    public HomeHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_card_heart, this);
        heartNum = (TextView) findViewById(R.id.home_heart_num);
        heartTime = (TextView) findViewById(R.id.home_heart_time);
        chart = findViewById(R.id.heart_chart);
        barPaint.setColor(getResources().getColor(R.color.home_heart_bar));
        refreshChat(null, 0, false);
    }

    /**
     * @param data    the day's 144 ten-minute slots (0 = none)
     * @param max     the last reading, shown as the card's number
     * @param hasData whether the day has readings; without, the card shows "--"
     */
    public void refreshChat(int[] data, int max, boolean hasData) {
        mData = data == null ? new int[0] : data.clone();
        int last = -1;
        for (int i = 0; i < mData.length; i++) {
            if (mData[i] > 0) {
                last = i;
            }
        }
        if (hasData && max > 0) {
            heartNum.setText(String.valueOf(max));
        } else {
            heartNum.setText("--");
        }
        heartTime.setText(hasData && last >= 0 ? String.format("%02d:%02d", last / 6, last % 6 * 10) : "");
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (chart == null || mData.length == 0 || chart.getWidth() == 0) {
            return;
        }
        chart.getDrawingRect(chartRect);
        offsetDescendantRectToMyCoords(chart, chartRect);
        float w = chartRect.width() / (float) mData.length;
        for (int i = 0; i < mData.length; i++) {
            if (mData[i] <= 0) {
                continue;
            }
            float h = chartRect.height() * Math.min(mData[i], CHART_MAX) / (float) CHART_MAX;
            float left = chartRect.left + i * w;
            canvas.drawRect(left, chartRect.bottom - h, left + Math.max(1f, w * 0.7f), chartRect.bottom, barPaint);
        }
    }
}
