package com.galnelor.zeroner_pro.moldel.version_3.heartrate;

/**
 * The heart rate of one session of the F1 watch, kept as JSON in TB_heartrate_data.detail_data:
 * six zones, each with the minutes spent in it (rNTime) and its heart rate (rNHr). The "r6Hr"
 * key tells it apart from a five-zone HeartRateDetial; zone 1 is below the five zones the app
 * shows.
 */
public class F1HeartRateDetial {
    private int start_time;
    private int end_time;
    private int r1Time;
    private int r2Time;
    private int r3Time;
    private int r4Time;
    private int r5Time;
    private int r6Time;
    private int r1Hr;
    private int r2Hr;
    private int r3Hr;
    private int r4Hr;
    private int r5Hr;
    private int r6Hr;

    public int getR2Time() {
        return r2Time;
    }

    public int getR3Time() {
        return r3Time;
    }

    public int getR4Time() {
        return r4Time;
    }

    public int getR5Time() {
        return r5Time;
    }

    public int getR6Time() {
        return r6Time;
    }
}
