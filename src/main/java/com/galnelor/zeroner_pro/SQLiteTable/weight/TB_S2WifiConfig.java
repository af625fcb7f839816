package com.galnelor.zeroner_pro.SQLiteTable.weight;

import org.litepal.crud.DataSupport;

/**
 * WiFi setup of the scale for a user.
 */
public class TB_S2WifiConfig extends DataSupport {

    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
