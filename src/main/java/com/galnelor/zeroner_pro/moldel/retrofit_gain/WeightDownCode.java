package com.galnelor.zeroner_pro.moldel.retrofit_gain;

import com.galnelor.zeroner_pro.moldel.retrofit_send.WeightData;
import java.util.List;

/**
 * Reply of sport/weight/download: the weight records in the same form as they are uploaded.
 */
public class WeightDownCode extends RetCode {

    private List<WeightData> content;

    public List<WeightData> getContent() {
        return content;
    }
}
