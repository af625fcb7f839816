/*
 * A LitePal model recording a server request's state for a day and type; each field maps to a
 * same-named column and the accessors copy values without checks, so setting upload to 1 and
 * filling up_time is left to the caller.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * State of a server request for one day: upload 0 while pending, 1 when done (up_time, seconds).
 */
public class TB_http_manage extends DataSupport {

    private long uid;
    private String data_from;
    private String date;
    /**
     * Free text; this class does not limit it to any set of values.
     */
    private String type;
    private int upload;
    private long up_time;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public long getUp_time() {
        return up_time;
    }

    public void setUp_time(long up_time) {
        this.up_time = up_time;
    }
}
