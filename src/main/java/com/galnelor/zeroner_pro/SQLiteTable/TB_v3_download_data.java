/*
 * A LitePal model whose rows carry no payload: uid, the date parts and down_type are the whole
 * record. Each field maps to a same-named column and the accessors copy values without checks.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Marks a day whose data of down_type was already downloaded.
 */
public class TB_v3_download_data extends DataSupport {

    /**
     * Nothing here stops two rows with the same uid, day and down_type.
     */
    private long uid;
    private int year;
    private int month;
    private int day;
    private int down_type;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    public int getDown_type() {
        return down_type;
    }

    public void setDown_type(int down_type) {
        this.down_type = down_type;
    }
}
