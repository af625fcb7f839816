/*
 * Holds one device's heart rates for one day: the uid, the source, the day and the per-minute
 * list, each with a plain getter and setter.
 */
package com.galnelor.zeroner_pro.moldel.retrofit_send;

import java.util.List;

/**
 * One day of per-minute heart rates (1440 values, 0 where none) of the sport/heartrateHours upload
 * list (and download reply).
 */
public class HeartHoursData {

    private long uid;
    private String data_from;
    private long record_date;
    /**
     * The setter keeps the list it is given, so later changes to that list also change this
     * record. Its size is not checked, so the caller must supply all 1440 values.
     */
    private List<Integer> detail;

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

    public long getRecord_date() {
        return record_date;
    }

    public void setRecord_date(long record_date) {
        this.record_date = record_date;
    }

    public List<Integer> getDetail() {
        return detail;
    }

    public void setDetail(List<Integer> detail) {
        this.detail = detail;
    }
}
