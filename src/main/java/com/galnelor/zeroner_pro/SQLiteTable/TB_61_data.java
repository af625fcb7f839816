/*
 * A LitePal model for one minute of sport data: LitePal maps each private field to a column of the
 * same name, so renaming a field changes where its value is stored. The accessors only copy values
 * in and out, with no range checks or unit conversion.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * A minute of a sport session (packet 0x61): steps, distance and heart rate at time.
 */
public class TB_61_data extends DataSupport {

    private long uid;
    private String data_from;
    private int sport_type;
    /**
     * The calendar fields and time are set independently; nothing in this class keeps them in
     * step, so a reader sees both only if the writer filled both.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    /**
     * Rows for consecutive minutes differ by 60 000 here; e.g. a row at 10:00 and one at 10:01 on
     * the same day are 60 000 apart.
     */
    private long time;    // ms
    private int step;
    /**
     * Metres as a float, so 1.2 km is stored as 1200.0.
     */
    private float distance;    // m
    private int avg_bpm;
    private int bpm_hr;    // fatigue value, 0 when none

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

    public int getSport_type() {
        return sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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

    public int getAvg_bpm() {
        return avg_bpm;
    }

    public void setAvg_bpm(int avg_bpm) {
        this.avg_bpm = avg_bpm;
    }

    public int getBpm_hr() {
        return bpm_hr;
    }

    public void setBpm_hr(int bpm_hr) {
        this.bpm_hr = bpm_hr;
    }
}
