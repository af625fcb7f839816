// Stand-in for the band SDK written from the app's calls: band data 0x51 (one day's heart-rate record), read from JSON with Gson.
package com.zeroner.blemidautumn.heart.model.zeroner;

/**
 * JSON: {"year", "month", "day", "start_time", "end_time" (minutes of the day), "r1Time" to "r5Time"
 * (minutes in each of the five heart-rate zones), "nowAdd51" (the
 * record's index), "last"}. The record that ends a transfer has year 2255, month 256, day 256.
 */
public class DataDetailHeart {
    private int year;
    private int month;
    private int day;
    private int start_time;
    private int end_time;
    private int r1Time;
    private int r2Time;
    private int r3Time;
    private int r4Time;
    private int r5Time;
    private int nowAdd51;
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

    /** Minutes of the day. */
    public int getStart_time() {
        return start_time;
    }

    /** Minutes of the day. */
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

    public int getNowAdd51() {
        return nowAdd51;
    }

    public boolean isLast() {
        return last;
    }
}
