/*
 * Gson fills retCode and data from the reply; data stays null when the reply has none.
 */
package com.galnelor.zeroner_pro.network.appVersion;

/**
 * Reply of deviceservice/device/checkAppVersion.
 */
public class AppVersion {
    private int retCode;
    private AppMsgData data;

    public int getRetCode() {
        return retCode;
    }

    public AppMsgData getData() {
        return data;
    }
}
