package com.galnelor.zeroner_pro.moldel.retrofit_gain;

import com.galnelor.zeroner_pro.moldel.retrofit_send.HeartHoursData;
import java.util.List;

/**
 * Reply of sport/heartrateHours/download: one record per day with 1440 per-minute values.
 */
public class HeartHoursNewDownCode extends RetCode {

    private List<HeartHoursData> content;

    public List<HeartHoursData> getContent() {
        return content;
    }
}
