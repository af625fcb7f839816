package com.galnelor.zeroner_pro.network.wifis1;

import java.util.List;

/**
 * Reply of weight/rawdata: the scale readings not yet given to a user.
 */
public class WifiScaleResp {
    private int retCode;
    private List<WeightData> data;

    public int getRetCode() {
        return retCode;
    }

    public List<WeightData> getData() {
        return data;
    }
}
