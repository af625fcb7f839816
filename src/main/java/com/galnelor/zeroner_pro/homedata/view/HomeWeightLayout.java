/*
 * A weight card that shows a weight text above a line chart. initView inflates the card and adds a
 * HomeWeightLineChartView, created in code, into the chart frame. After that, setWeight sets the
 * text and the other setters pass their values straight to the chart view, which keeps all chart
 * state.
 */
package com.galnelor.zeroner_pro.homedata.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.s2wifi.view.HomeWeightLineChartView;

import java.util.List;

/**
 * The weight card: the latest weight (already in the user's unit) over a line chart of the latest
 * readings with the target weight as a line.
 */
public class HomeWeightLayout extends LinearLayout {

    private TextView weightNum;
    private HomeWeightLineChartView chartView;

    public HomeWeightLayout(Context context) {
        super(context);
        initView();
    }

    public HomeWeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_card_weight, this);
        weightNum = (TextView) findViewById(R.id.home_weight_num);
        // The chart is made here rather than in the layout, and it is added to fill the frame with
        // MATCH_PARENT.
        chartView = new HomeWeightLineChartView(getContext());
        ((FrameLayout) findViewById(R.id.home_weight_chart)).addView(chartView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setWeight(String weight) {
        // The string is shown as given, with no unit handling here.
        weightNum.setText(weight);
    }

    public void setLineColor(int color) {
        chartView.setLineColor(color);
    }

    /** The points, oldest first. */
    public void setData(List<HomeWeightLineChartView.Data> list) {
        // The list goes to the chart view as is, and the card keeps no reference to it.
        chartView.setData(list);
    }

    public void targetWeight(int weight) {
        chartView.targetWeight(weight);
    }
}
