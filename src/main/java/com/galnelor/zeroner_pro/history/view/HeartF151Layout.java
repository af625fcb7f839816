package com.galnelor.zeroner_pro.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.view.MyTextView;

/**
 * A workout's six heart-rate zones (up to 50 % of the maximum heart rate, then up to 60, 70, 80,
 * 90 % and above), one row each: the zone's colour, its value and its bpm range.
 */
public class HeartF151Layout extends LinearLayout {

    private final MyTextView[] values = new MyTextView[6];
    private final TextView[] ranges = new TextView[6];

    public HeartF151Layout(Context context) {
        super(context);
        initView(context);
    }

    public HeartF151Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < 6; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, pad, 0, pad);
            View dot = new View(context);
            dot.setBackgroundColor(HeartChat.ZONE_COLORS[i]);
            row.addView(dot, new LayoutParams(pad * 2, pad * 2));
            values[i] = new MyTextView(context);
            values[i].setText("0");
            values[i].setPadding(pad * 2, 0, 0, 0);
            row.addView(values[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            ranges[i] = new TextView(context);
            row.addView(ranges[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** The bpm range of each zone for maxHr; bounds as whole bpm, e.g. for 190: 0-95, 96-114 ... 172-190. */
    public void setAreaData(int maxHr) {
        ranges[0].setText(getContext().getString(R.string.heart_area_bpm, 0, maxHr * 5 / 10));
        for (int i = 1; i < 6; i++) {
            ranges[i].setText(getContext().getString(R.string.heart_area_bpm, 1 + maxHr * (4 + i) / 10, maxHr * (5 + i) / 10));
        }
    }

    /** Element i fills zone i; missing elements show 0. */
    public void setHeartData(int[] areaData) {
        for (int i = 0; i < 6; i++) {
            values[i].setText(String.valueOf(areaData != null && i < areaData.length ? areaData[i] : 0));
        }
    }
}
