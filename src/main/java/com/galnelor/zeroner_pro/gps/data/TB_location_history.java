/*
 * A LitePal model with one row per run summary. Its uid and time_id match the fixes of the same
 * run in TB_location. The fields are plain columns with getters and setters, and no value is
 * checked or derived here.
 */
package com.galnelor.zeroner_pro.gps.data;

import org.litepal.crud.DataSupport;

/**
 * Summary of a phone-tracked run: start (time_id) and end in seconds, duration, distance (m), calorie.
 */
public class TB_location_history extends DataSupport {

    private long uid;
    private long time_id;
    /**
     * In seconds like time_id, so end_time minus time_id gives the run's wall-clock span; time is
     * stored separately, and nothing here keeps the two consistent.
     */
    private long end_time;
    private int time;    // seconds
    private float distance;
    private float calorie;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTime_id() {
        return time_id;
    }

    public void setTime_id(long time_id) {
        this.time_id = time_id;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }
}
