package com.galnelor.zeroner_pro.moldel.retrofit_gain;

/**
 * Reply of deviceservice/device/downloadUpgrade: the firmware offered to this user's device.
 */
public class FirmwareDownCode extends RetCode {

    private long uid;
    private String mac;
    private String model;
    private String url;

    public long getUid() {
        return uid;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getUrl() {
        return url;
    }
}
