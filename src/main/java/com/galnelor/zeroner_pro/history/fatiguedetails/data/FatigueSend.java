/*
 * A request bean: uid and the FatigueNet days are set before sending, and dailyData has a setter
 * but no getter.
 */
package com.galnelor.zeroner_pro.history.fatiguedetails.data;

import java.util.List;

/**
 * Body of sport/fatigue/upload.
 */
public class FatigueSend {
    private long uid;
    private List<FatigueNet> dailyData;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setDailyData(List<FatigueNet> dailyData) {
        this.dailyData = dailyData;
    }
}
