/*
 * A LitePal model for one band schedule entry: the date and time are separate int fields, and text
 * and remind are free strings. Each field maps to a same-named column and the accessors copy
 * values without checks.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * A schedule entry of the band. id is the row id; UID the owner.
 */
public class TB_schedulestatue extends DataSupport {

    private int id;
    /**
     * A String here, unlike the long uid of the other tables, so matching it against a long uid
     * needs a conversion.
     */
    private String UID;
    private int year;
    /**
     * The date and time parts are separate ints with no range check; nothing stops month 13 or
     * minute 60.
     */
    private int month;
    private int day;
    private int hour;
    private int minute;
    private String text;
    /**
     * Plain text; this class gives it no format.
     */
    private String remind;
    private int zg_mode;
    private int zg_number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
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

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public int getZg_mode() {
        return zg_mode;
    }

    public void setZg_mode(int zg_mode) {
        this.zg_mode = zg_mode;
    }

    public int getZg_number() {
        return zg_number;
    }

    public void setZg_number(int zg_number) {
        this.zg_number = zg_number;
    }
}
