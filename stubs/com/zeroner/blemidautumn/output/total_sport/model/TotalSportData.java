// Stand-in for the band SDK written from the app's calls: band data 0x29 (one day's totals), read from JSON with Gson.
package com.zeroner.blemidautumn.output.total_sport.model;

/** JSON: {"year", "month", "day", "step", "distance", "calorie", "last"}; the last record is today's. */
public class TotalSportData {
    private int year;
    private int month;
    private int day;
    private int step;
    private float distance;
    private float calorie;
    private boolean last;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getStep() {
        return step;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public boolean isLast() {
        return last;
    }
}
