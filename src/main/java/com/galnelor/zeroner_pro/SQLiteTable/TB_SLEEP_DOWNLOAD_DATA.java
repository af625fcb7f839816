/*
 * A LitePal model for one downloaded night of sleep: the day appears twice, as the date string and
 * as year, month and day, and the segments stay one JSON string that readers parse themselves.
 * Each field maps to a same-named column and the accessors copy values without checks.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * A night of sleep as the server returns it. date is yyyyMMdd, start_time and end_time are seconds,
 * the sleep times minutes, and sleep_segment the JSON list of SleepDownData2 segments.
 */
public class TB_SLEEP_DOWNLOAD_DATA extends DataSupport {

    private long uid;
    private String data_from;
    private String email;
    /**
     * The yyyyMMdd text and the int parts are filled separately; nothing here keeps them matching.
     */
    private String date;
    private int year;
    private int month;
    private int day;
    /**
     * Seconds, so end_time minus start_time over 60 gives minutes; e.g. 28 800 seconds apart is
     * 480 minutes.
     */
    private long start_time;
    private long end_time;
    /**
     * Nothing here ties the sum of deep and light minutes to the span between start_time and
     * end_time.
     */
    private float deepSleepTime;
    private float lightSleepTime;
    private String sleep_segment;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public float getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(float deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public float getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(float lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public String getSleep_segment() {
        return sleep_segment;
    }

    public void setSleep_segment(String sleep_segment) {
        this.sleep_segment = sleep_segment;
    }
}
