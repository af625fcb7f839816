package com.galnelor.zeroner_pro.moldel.retrofit_gain;

import com.galnelor.zeroner_pro.moldel.version_3.heartrate.HeartRateDetial;

/**
 * One heart record (one band session), used both in the sport/heartrate upload list and in its
 * download reply. start_time and end_time are unix seconds.
 */
public class HeartDownData1 {

    private long uid;
    private String data_from;
    private long start_time;
    private long end_time;
    private HeartRateDetial detail;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public HeartRateDetial getDetail() {
        return detail;
    }

    public void setDetail(HeartRateDetial detail) {
        this.detail = detail;
    }
}
