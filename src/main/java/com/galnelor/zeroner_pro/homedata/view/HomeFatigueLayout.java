/*
 * Shows one fatigue value and the time it was measured on a card inflated from a layout. initView
 * puts in placeholders, and refreshView replaces both texts.
 */
package com.galnelor.zeroner_pro.homedata.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;

/**
 * The fatigue card: the latest fatigue value of the day and the time it was measured; "--" until
 * one arrives.
 */
public class HomeFatigueLayout extends LinearLayout {

    private TextView fatigueNum, fatigueTime;

    public HomeFatigueLayout(Context context) {
        super(context);
        initView();
    }

    public HomeFatigueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors call this, so the text views exist before any refreshView call.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_card_fatigue, this);
        fatigueNum = (TextView) findViewById(R.id.home_fatigue_num);
        fatigueTime = (TextView) findViewById(R.id.home_fatigue_time);
        fatigueNum.setText("--");
        fatigueTime.setText("");
    }

    public void refreshView(int pressure, String time) {
        fatigueNum.setText(String.valueOf(pressure));
        // A null time leaves the time label empty.
        fatigueTime.setText(time == null ? "" : time);
    }
}
