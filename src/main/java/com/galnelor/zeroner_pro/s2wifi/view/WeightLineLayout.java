/*
 * Puts WeightLineChartView inside a HorizontalScrollView built in code. The chart measures itself
 * wider than the screen for a long history, and setDatas scrolls to the right end, where the
 * newest point sits. The chart's selections pass through to this layout's Listener.
 */
package com.galnelor.zeroner_pro.s2wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import java.util.List;

/**
 * Holds the weight chart in a horizontal scroll, scrolled to the newest point, and hands the
 * picked point to its listener.
 */
public class WeightLineLayout extends FrameLayout {

    public interface Listener {
        void data(WeightLineChartView.Data data);
    }

    private final HorizontalScrollView scrollView;
    private final WeightLineChartView chartView;
    private Listener listener;

    public WeightLineLayout(Context context) {
        this(context, null);
    }

    public WeightLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Stretches a short chart to the full width, so a few points still span the screen.
        scrollView.setFillViewport(true);
        chartView = new WeightLineChartView(context);
        scrollView.addView(chartView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener field is read at each selection, so setListener can come at any time;
        // selections made before it are dropped.
        chartView.setOnSelectListener(new WeightLineChartView.OnSelectListener() {
            @Override
            public void onSelect(WeightLineChartView.Data data) {
                if (listener != null) {
                    listener.data(data);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the points (oldest first) and picks the newest. */
    public void setDatas(List<WeightLineChartView.Data> datas) {
        chartView.setDatas(datas);
        // Posted so the scroll runs after the layout that the chart's setDatas requested, when the
        // new width is known; scrolling at once would use the old width.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /** The target weight in kg. */
    public void targetWeight(int weight) {
        chartView.targetWeight(weight);
    }

    public WeightLineChartView getChartView() {
        return chartView;
    }
}
