/*
 * A LitePal row with one day's step and calorie totals per user, keyed by the combined time_stamp.
 * Getters and setters only store and return the fields.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Step and calorie totals of one day, keyed by time_stamp (year * 10000 + month * 100 + day + uid).
 */
public class TB_v3_sport_total_data extends DataSupport {

    private long uid;
    /**
     * Nothing here computes the combined key; the setter stores whatever long the caller passes.
     */
    private long time_stamp;
    private int total_steps;
    /**
     * An int, so any fraction of a calorie is dropped before it is stored here.
     */
    private int total_calorie;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }

    public int getTotal_steps() {
        return total_steps;
    }

    public void setTotal_steps(int total_steps) {
        this.total_steps = total_steps;
    }

    public int getTotal_calorie() {
        return total_calorie;
    }

    public void setTotal_calorie(int total_calorie) {
        this.total_calorie = total_calorie;
    }
}
