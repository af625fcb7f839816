/*
 * A plain bean with getters and setters for one day. Its readings reuse FatigueData, so each
 * reading is a minute of the day with a value, and the day is packed into a single int.
 */
package com.galnelor.zeroner_pro.history.fatiguedetails.data;

import java.util.List;

/**
 * One day of fatigue readings as the server keeps it; recordDate is yyyyMMdd.
 */
public class FatigueNet {
    private int recordDate;
    /**
     * Carried as given; nothing here reads or checks it.
     */
    private String data_from;
    private List<FatigueData> fatigues;

    public int getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(int recordDate) {
        this.recordDate = recordDate;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public List<FatigueData> getFatigues() {
        return fatigues;
    }

    public void setFatigues(List<FatigueData> fatigues) {
        this.fatigues = fatigues;
    }
}
