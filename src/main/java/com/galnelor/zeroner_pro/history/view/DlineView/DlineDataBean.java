package com.galnelor.zeroner_pro.history.view.DlineView;

/**
 * One point of a DLineChartView: its time (Unix seconds) and value.
 */
public class DlineDataBean {

    private long time;
    private float value;

    public DlineDataBean(long time, float value) {
        this.time = time;
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public float getValue() {
        return value;
    }
}
