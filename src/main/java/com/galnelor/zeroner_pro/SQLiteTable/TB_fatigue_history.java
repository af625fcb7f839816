/*
 * A LitePal model for one day of fatigue readings: the readings stay one JSON string in detail,
 * and upload records whether the row has reached the server. Each field maps to a same-named
 * column and the accessors copy values without checks.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Fatigue readings of one day: date is the yyyyMMdd record date, time its timestamp, detail the JSON list.
 */
public class TB_fatigue_history extends DataSupport {

    private long uid;
    private String data_from;
    private String date;
    private long time;
    private String detail;
    /**
     * 0 by default, so a new row counts as not uploaded until a writer sets 1.
     */
    private int upload;    // 1 once on the server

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }
}
