package com.galnelor.zeroner_pro.moldel.version_3;

/**
 * The detail of one sport session, kept as JSON in TB_v3_sport_data.detail_data: minutes of
 * activity, distance, steps, and the count the band reports for sports counted otherwise (the
 * larger of step and count is the session's total).
 */
public class Detail_data {
    private int activity;
    private float distance;
    private int step;
    private int count;

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
