/*
 * Holds one day's step total for one device, with plain getters and setters. It shares uid,
 * data_from and record_date with HeartHoursData.
 */
package com.galnelor.zeroner_pro.moldel.retrofit_send;

/**
 * One day's step total of the sport/walking upload list (and download reply).
 */
public class WalkData {

    private long uid;
    private String data_from;
    /**
     * A long day value stored as given; the step, distance and calorie fields below all belong to
     * that day.
     */
    private long record_date;
    private int step;
    private float distance;
    /**
     * A float here, while SportData keeps an int calorie, so a value copied from this record to
     * that one loses its fraction.
     */
    private float calorie;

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

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }
}
