package com.galnelor.zeroner_pro.moldel.version_3.heartrate;

import com.google.gson.Gson;
import com.zeroner.blemidautumn.heart.model.zeroner.DataDetailHeart;

/**
 * The heart rate of one band session (0x51), kept as JSON in TB_heartrate_data.detail_data and
 * sent in heart uploads: start and end as minutes of the day, and the minutes spent in each of
 * the five heart-rate zones (r1Time to r5Time).
 */
public class HeartRateDetial {
    private int start_time;
    private int end_time;
    private int r1Time;
    private int r2Time;
    private int r3Time;
    private int r4Time;
    private int r5Time;

    public static HeartRateDetial parse(DataDetailHeart data) {
        HeartRateDetial d = new HeartRateDetial();
        d.start_time = data.getStart_time();
        d.end_time = data.getEnd_time();
        d.r1Time = data.getR1Time();
        d.r2Time = data.getR2Time();
        d.r3Time = data.getR3Time();
        d.r4Time = data.getR4Time();
        d.r5Time = data.getR5Time();
        return d;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public int getStart_time() {
        return start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public int getR1Time() {
        return r1Time;
    }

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
}
