/*
 * A LitePal row with one day of heart rate per user and source, the date split into year, month
 * and day. The plain accessors only store and return the fields.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Heart rate of one day (protocol 2.0); detail holds the per-minute values as a JSON array.
 */
public class TB_v4_hearthour extends DataSupport {

    private long uid;
    private String data_from;
    private int year;
    private int month;
    private int day;
    /**
     * Kept as a JSON string as given. With no hour, week or upload field, one row covers the whole
     * day, so a full array has 24 * 60 = 1440 values.
     */
    private String detail;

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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
