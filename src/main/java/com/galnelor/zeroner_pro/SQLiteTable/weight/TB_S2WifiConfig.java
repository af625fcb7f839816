package com.galnelor.zeroner_pro.SQLiteTable.weight;

import org.litepal.crud.DataSupport;

/**
 * WiFi setup of the scale for a user: the MAC of the scale bound to uid.
 */
public class TB_S2WifiConfig extends DataSupport {

    private long uid;
    private String mac;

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
}
