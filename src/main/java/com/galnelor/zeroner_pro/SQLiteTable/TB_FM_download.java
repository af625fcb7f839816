/*
 * A LitePal model for one firmware download link; each field maps to a same-named column and the
 * accessors copy values without checks.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Firmware download address for a device mac; time is the save time in seconds.
 */
public class TB_FM_download extends DataSupport {

    private long uid;
    private String mac;
    private String model;
    private String url;
    /**
     * Seconds, unlike the millisecond times of TB_61_data and TB_62_data; 1 000 seconds is 1 000
     * 000 ms, so mixing the two is off by a factor of 1000.
     */
    private long time;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
