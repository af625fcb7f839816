/*
 * One hour of heart rate for a user, kept as a LitePal row. The date is split into year, month,
 * day, week of year and hour, with the hour's start and its start and end times in seconds. An int
 * upload flag and the per-minute values, as a JSON string, sit alongside them. As a DataSupport
 * subclass, each non-static field becomes a column, and the getters and setters only read and
 * write the fields, with no checks or conversion.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Heart rate of one hour (packet 0x53); detail_data holds the per-minute values as a JSON array.
 */
public class TB_v3_heartRate_data_hours extends DataSupport {

    /**
     * uid and data_from say whose row this is; nothing here checks them, and no field is declared
     * unique, so repeated saves of the same hour give separate rows.
     */
    private long uid;
    private String data_from;
    private int year;
    private int month;
    private int day;
    private int week;    // week of year
    private int hours;    // 0-23
    private long record_date;    // seconds, start of the hour
    private int start_time;    // seconds
    private int end_time;    // seconds
    private long time_stamp;
    /**
     * An int rather than a boolean, so the setter accepts any value and readers must agree on
     * which values count as uploaded.
     */
    private int _uploaded;
    /**
     * Kept as plain text; the JSON is neither built nor parsed here, so a malformed string is
     * stored as it is.
     */
    private String detail_data;    // JSON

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

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public long getRecord_date() {
        return record_date;
    }

    public void setRecord_date(long record_date) {
        this.record_date = record_date;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }

    public String getDetail_data() {
        return detail_data;
    }

    public void setDetail_data(String detail_data) {
        this.detail_data = detail_data;
    }
}
