/*
 * A LitePal model for one day's sleep totals, with the day split into year, month and day ints;
 * each field maps to a same-named column and the accessors copy values without checks.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Light and deep sleep totals of one day (minutes).
 */
public class TB_v2_sleep_data extends DataSupport {

    private long uid;
    private String data_from;
    private int year;
    private int month;
    private int day;
    /**
     * Floats, so fractions of a minute survive; e.g. 90.5 light and 120 deep minutes total 210.5,
     * a sum this class does not store.
     */
    private float lightSleepTime;
    private float deepSleepTime;
    /**
     * 0 by default until a writer sets it; the accessors keep the underscore as get_uploaded and
     * set_uploaded.
     */
    private int _uploaded;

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

    public float getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(float lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public float getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(float deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }
}
