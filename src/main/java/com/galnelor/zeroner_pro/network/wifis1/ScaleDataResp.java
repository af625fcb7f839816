package com.galnelor.zeroner_pro.network.wifis1;

import java.util.List;

/**
 * The scale's reading of the sport/weight/download reply: the records are in content.
 */
public class ScaleDataResp {
    private int retCode;
    private List<ScaleBodyFat> content;

    public int getRetCode() {
        return retCode;
    }

    public List<ScaleBodyFat> getContent() {
        return content;
    }
}
