// Stand-in for the band SDK written from the app's calls: one sport session in band data 0x28 (type 2).
package com.zeroner.blemidautumn.output.detail_sport.model;

/**
 * JSON: {"year", "month", "day", "sport_type", "start_time", "end_time" (minutes of the day),
 * "steps", "distance", "calorie", "activity"}.
 */
public class ZeronerDetailSportData {
    private int year;
    private int month;
    private int day;
    private int sport_type;
    private int start_time;
    private int end_time;
    private int steps;
    private float distance;
    private float calorie;
    private int activity;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getSport_type() {
        return sport_type;
    }

    /** Minutes of the day. */
    public int getStart_time() {
        return start_time;
    }

    /** Minutes of the day. */
    public int getEnd_time() {
        return end_time;
    }

    public int getSteps() {
        return steps;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public int getActivity() {
        return activity;
    }
}
