package com.galnelor.zeroner_pro.history.fatiguedetails.data;

/**
 * One fatigue reading: measuretime is the minute of the day, value the fatigue level.
 */
public class FatigueData {
    public int measuretime;
    public int value;

    public FatigueData(int measuretime, int value) {
        this.measuretime = measuretime;
        this.value = value;
    }
}
