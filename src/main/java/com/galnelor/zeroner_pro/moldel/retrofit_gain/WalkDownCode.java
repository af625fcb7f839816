package com.galnelor.zeroner_pro.moldel.retrofit_gain;

import com.galnelor.zeroner_pro.moldel.retrofit_send.WalkData;
import java.util.List;

/**
 * Reply of sport/walking/download: the daily step records in the same form as they are uploaded.
 */
public class WalkDownCode extends RetCode {

    private List<WalkData> content;

    public List<WalkData> getContent() {
        return content;
    }
}
