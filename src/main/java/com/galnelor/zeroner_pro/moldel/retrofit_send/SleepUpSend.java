/*
 * Holds one sleep record for upload: APIService.sleepUpRepo sends a list of these as its request
 * body, next to a uid query parameter. The fields are set through plain setters and read back
 * unchanged, and no field is checked or derived from another.
 */
package com.galnelor.zeroner_pro.moldel.retrofit_send;

import com.galnelor.zeroner_pro.moldel.retrofit_gain.SleepDownData2;

import java.util.List;

public class SleepUpSend {

    private String data_from;
    private String action;
    private float deep_time;
    private long end_time;
    private int feel_type;
    private float light_time;
    /**
     * Reuses SleepDownData2 from the retrofit_gain package, so uploaded segments have the same
     * shape as the download-side type.
     */
    private List<SleepDownData2> sleep_segment;
    private long start_time;

    /**
     * This uid is separate from the uid query parameter of sleepUpRepo, so a caller fills both.
     */
    private long uid;

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public float getDeep_time() {
        return deep_time;
    }

    public void setDeep_time(float deep_time) {
        this.deep_time = deep_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getFeel_type() {
        return feel_type;
    }

    public void setFeel_type(int feel_type) {
        this.feel_type = feel_type;
    }

    public float getLight_time() {
        return light_time;
    }

    public void setLight_time(float light_time) {
        this.light_time = light_time;
    }

    public List<SleepDownData2> getSleep_segment() {
        return sleep_segment;
    }

    /**
     * Stores the given list reference as is, so later edits to the caller's list show up in this
     * object.
     */
    public void setSleep_segment(List<SleepDownData2> sleep_segment) {
        this.sleep_segment = sleep_segment;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
