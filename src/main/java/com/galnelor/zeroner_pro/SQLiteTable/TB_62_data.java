/*
 * A LitePal model holding a session's GNSS track as one JSON string rather than a row per point,
 * so reading the points means parsing gnssData.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * GNSS points of a sport session (packet 0x62), stored as a JSON LongitudeAndLatitude array.
 */
public class TB_62_data extends DataSupport {

    private long uid;
    private String data_from;
    /**
     * Milliseconds, the same unit as TB_61_data.time.
     */
    private long time;    // ms
    /**
     * Stored as text; this class does not check that it is valid JSON.
     */
    private String gnssData;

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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getGnssData() {
        return gnssData;
    }

    public void setGnssData(String gnssData) {
        this.gnssData = gnssData;
    }
}
