package com.galnelor.zeroner_pro.network.wifis1;

/**
 * Body of weight/archive: gives the reading weightid to the user uid.
 */
public class WifiScaleReq {
    private long uid;
    private int weightid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getWeightid() {
        return weightid;
    }

    public void setWeightid(int weightid) {
        this.weightid = weightid;
    }
}
