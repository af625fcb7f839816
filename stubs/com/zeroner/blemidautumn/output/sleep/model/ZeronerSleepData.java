// Stand-in for the band SDK written from the app's calls: one sleep segment in band data 0x28 (type 1).
package com.zeroner.blemidautumn.output.sleep.model;

/**
 * JSON: {"year", "month", "day", "start_time", "end_time" (minutes of the day), "activity",
 * "sleep_type"}.
 */
public class ZeronerSleepData {
    private int year;
    private int month;
    private int day;
    private int start_time;
    private int end_time;
    private int activity;
    private int sleep_type;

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

    public int getActivity() {
        return activity;
    }

    public int getSleep_type() {
        return sleep_type;
    }
}
