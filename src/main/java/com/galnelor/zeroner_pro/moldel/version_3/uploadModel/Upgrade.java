package com.galnelor.zeroner_pro.moldel.version_3.uploadModel;

/**
 * Body of deviceservice/device/uploadUpgrade: the firmware download URL kept for a user's band.
 */
public class Upgrade {
    private long uid;
    private String mac;
    private String url;
    private String model;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
