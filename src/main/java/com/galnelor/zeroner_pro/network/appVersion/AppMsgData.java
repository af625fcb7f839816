package com.galnelor.zeroner_pro.network.appVersion;

/**
 * What checkAppVersion says about the running version: status 1 or 2 means a newer one exists.
 */
public class AppMsgData {
    private int status;

    public int getStatus() {
        return status;
    }
}
