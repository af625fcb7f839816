package com.galnelor.zeroner_pro.network.device;

import com.google.gson.Gson;

/**
 * Reply of deviceservice/device/fwupdate. 60001 means no newer firmware. toJson keeps the JSON
 * names, so the stored text is read back as firmware.download_link.
 */
public class FwUpdateReturnMessage {
    private int retCode;
    private FwUpdateReturnDetail firmware;

    public int getRetCode() {
        return retCode;
    }

    public FwUpdateReturnDetail getFirmware() {
        return firmware;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
