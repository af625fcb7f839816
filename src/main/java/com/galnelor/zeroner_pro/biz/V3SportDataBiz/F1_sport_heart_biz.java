/*
 * Averages heart rate over a time window and sport type through one lazily created shared
 * instance, with getBpmAvg pulling records from DataUtil and averaging only the positive readings.
 */
package com.galnelor.zeroner_pro.biz.V3SportDataBiz;

import com.galnelor.zeroner_pro.SQLiteTable.TB_61_data;
import com.galnelor.zeroner_pro.network.DataUtil;

import java.util.List;

public class F1_sport_heart_biz {

    private static F1_sport_heart_biz instance = null;

    private F1_sport_heart_biz() {
    }

    public static F1_sport_heart_biz getInstance() {
        if (instance == null) {
            synchronized (F1_sport_heart_biz.class) {
                if (instance == null) {
                    instance = new F1_sport_heart_biz();
                }
            }
        }
        return instance;
    }

    /**
     * Sums avg_bpm over records above zero and divides by their count using integer division, so
     * readings 120, 0 and 131 give 251/2 = 125; no records, or no positive reading, returns 0.
     */
    public int getBpmAvg(long start_time, long end_time, int sportType) {
        int avg_bpm = 0;
        List<TB_61_data> tb_61_datas = DataUtil.getSport61Data(start_time, end_time, sportType, true);
        if (tb_61_datas == null || tb_61_datas.size() <= 0) {
            return avg_bpm;
        }
        int totalNum = 0;
        for (TB_61_data data : tb_61_datas) {
            if ((data.getAvg_bpm() > 0)) {
                avg_bpm += data.getAvg_bpm();
                totalNum++;
            }
        }
        if (totalNum > 0) {
            avg_bpm = avg_bpm / totalNum;
        }
        return avg_bpm;
    }

}
