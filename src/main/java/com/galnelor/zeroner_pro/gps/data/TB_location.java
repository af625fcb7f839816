/*
 * A LitePal model: DataSupport maps each private field to a column of this class's table, and the
 * plain getters and setters are its only logic. Fixes of the same run are grouped by sharing uid
 * and time_id, and any saving or querying goes through the methods DataSupport provides.
 */
package com.galnelor.zeroner_pro.gps.data;

import org.litepal.crud.DataSupport;

/**
 * A GPS fix of a phone-tracked run; time_id is the run's start time, time the fix time (seconds).
 */
public class TB_location extends DataSupport {

    private long uid;
    private long time_id;
    private long time;
    private double lat;
    private double lon;
    /**
     * Stored as given; nothing here checks its value or range.
     */
    private int pause_type;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTime_id() {
        return time_id;
    }

    public void setTime_id(long time_id) {
        this.time_id = time_id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getPause_type() {
        return pause_type;
    }

    public void setPause_type(int pause_type) {
        this.pause_type = pause_type;
    }
}
