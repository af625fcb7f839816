/*
 * Holds one sport session as plain fields with a getter and setter each. Values are stored as
 * given: nothing here checks that end_time follows start_time, and nothing derives activity from
 * the two times.
 */
package com.galnelor.zeroner_pro.moldel.retrofit_send;

/**
 * One sport record of the sport/sports upload list (and download reply). Times are unix seconds,
 * activity is minutes.
 */
public class SportData {

    private long uid;
    private String data_from;
    /**
     * Unix seconds in a long. For example, a one-hour session starting at 1000000 should end at
     * 1003600 with an activity of 60, but only if the caller sets all three consistently.
     */
    private long start_time;
    private long end_time;
    private int type;
    private int activity;
    /**
     * Distance is a float, unlike the int step and count values beside it.
     */
    private float distance;
    private int steps;
    /**
     * As in Detail_data, count is kept apart from steps; there, the larger of the two is the
     * session's total.
     */
    private int count;
    /**
     * An int, unlike WalkData's float calorie, so a fractional value cannot be stored here.
     */
    private int calorie;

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

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }
}
