/*
 * Shows five heart-rate zones, each with a count and a bpm range label, inflated from the
 * heart_activity layout into this LinearLayout. Both constructors run initView, which binds the
 * ten child views. After that, setAreaData and setHeartData can be called in any order.
 * setAreaData fills the range labels from a maximum heart rate, and setHeartData fills the five
 * counts from an array.
 */
package com.galnelor.zeroner_pro.history.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.view.MyTextView;

public class Heart51Layout extends LinearLayout {

    private MyTextView heartArea1;
    private TextView heartArea1Txt;
    private MyTextView heartArea2;
    private TextView heartArea2Txt;
    private MyTextView heartArea3;
    private TextView heartArea3Txt;
    private MyTextView heartArea4;
    private TextView heartArea4Txt;
    private MyTextView heartArea5;
    private TextView heartArea5Txt;

    public Heart51Layout(Context context) {
        super(context);
        initView(context);
    }

    public Heart51Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children directly here, so the
        // lookups below find them; each cast throws if an id names a different view type.
        LayoutInflater.from(context).inflate(R.layout.heart_activity, this);
        heartArea1 = (MyTextView) findViewById(R.id.heart_area1);
        heartArea1Txt = (TextView) findViewById(R.id.heart_area1_txt);
        heartArea2 = (MyTextView) findViewById(R.id.heart_area2);
        heartArea2Txt = (TextView) findViewById(R.id.heart_area2_txt);
        heartArea3 = (MyTextView) findViewById(R.id.heart_area3);
        heartArea3Txt = (TextView) findViewById(R.id.heart_area3_txt);
        heartArea4 = (MyTextView) findViewById(R.id.heart_area4);
        heartArea4Txt = (TextView) findViewById(R.id.heart_area4_txt);
        heartArea5 = (MyTextView) findViewById(R.id.heart_area5);
        heartArea5Txt = (TextView) findViewById(R.id.heart_area5_txt);
    }

    /**
     * Each zone spans a tenth of maxHr, starting at half of it, and multiplying before the integer
     * division truncates once. Each lower bound is one above the previous upper bound, so the
     * ranges never overlap: maxHr 190 gives 95-114, 115-133, 134-152, 153-171 and 172-190.
     */
    public void setAreaData(int maxHr) {
        heartArea1Txt.setText(getContext().getString(R.string.heart_area_bpm,
                maxHr * 5 / 10, maxHr * 6 / 10));
        heartArea2Txt.setText(getContext().getString(R.string.heart_area_bpm,
                1 + maxHr * 6 / 10, maxHr * 7 / 10));
        heartArea3Txt.setText(getContext().getString(R.string.heart_area_bpm,
                1 + maxHr * 7 / 10, maxHr * 8 / 10));
        heartArea4Txt.setText(getContext().getString(R.string.heart_area_bpm,
                1 + maxHr * 8 / 10, maxHr * 9 / 10));
        heartArea5Txt.setText(getContext().getString(R.string.heart_area_bpm,
                1 + maxHr * 9 / 10, maxHr));
    }

    /**
     * Only the first five entries are shown, in zone order; a null or shorter array sets every
     * zone to zero instead of filling some.
     */
    public void setHeartData(int[] areaData) {
        if (areaData != null && areaData.length >= 5) {
            heartArea1.setText(String.valueOf(areaData[0]));
            heartArea2.setText(String.valueOf(areaData[1]));
            heartArea3.setText(String.valueOf(areaData[2]));
            heartArea4.setText(String.valueOf(areaData[3]));
            heartArea5.setText(String.valueOf(areaData[4]));
        } else {
            heartArea1.setText("0");
            heartArea2.setText("0");
            heartArea3.setText("0");
            heartArea4.setText("0");
            heartArea5.setText("0");
        }
    }
}
