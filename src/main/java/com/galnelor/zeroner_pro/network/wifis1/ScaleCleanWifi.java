package com.galnelor.zeroner_pro.network.wifis1;

/**
 * Body of the scale's cleanwifi, setunit and unbind requests: the user and the scale's MAC.
 */
public class ScaleCleanWifi {
    private long uid;
    private String scaleid;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setScaleid(String scaleid) {
        this.scaleid = scaleid;
    }
}
