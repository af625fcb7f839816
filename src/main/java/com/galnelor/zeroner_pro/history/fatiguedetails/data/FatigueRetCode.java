/*
 * A reply bean that exposes getters only. retCode and the nested FatigueDaily, which holds the uid
 * and the list of FatigueNet days, have no setters, and no code here assigns them.
 */
package com.galnelor.zeroner_pro.history.fatiguedetails.data;

import java.util.List;

/**
 * Reply of sport/fatigue/list: a page of days before the benchmark date.
 */
public class FatigueRetCode {
    private int retCode;
    private FatigueDaily data;

    public int getRetCode() {
        return retCode;
    }

    public FatigueDaily getData() {
        return data;
    }

    public static class FatigueDaily {
        private long uid;
        private List<FatigueNet> dailyData;

        public long getUid() {
            return uid;
        }

        public List<FatigueNet> getDailyData() {
            return dailyData;
        }
    }
}
