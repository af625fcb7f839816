// Stand-in for the band SDK written from the app's calls: a ZG band's hardware information, read from JSON with Gson.
package com.zeroner.blemidautumn.bluetooth.model;

/** JSON: {"dev_version": 258} */
public class ZGHardwareInfo {
    private int dev_version;

    public int getDev_version() {
        return dev_version;
    }
}
