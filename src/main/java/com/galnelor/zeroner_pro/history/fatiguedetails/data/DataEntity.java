package com.galnelor.zeroner_pro.history.fatiguedetails.data;

/**
 * One day of the fatigue history: its highest and lowest reading and its "M/d" label.
 */
public class DataEntity {
    public int max;
    public int min;
    public String date;

    public DataEntity(int max, int min, String date) {
        this.max = max;
        this.min = min;
        this.date = date;
    }
}
