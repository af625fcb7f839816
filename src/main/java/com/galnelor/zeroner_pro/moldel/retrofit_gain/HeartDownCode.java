package com.galnelor.zeroner_pro.moldel.retrofit_gain;

import java.util.List;

/**
 * Reply of sport/heartrate/download: the heart records in the same form as they are uploaded.
 */
public class HeartDownCode extends RetCode {

    private List<HeartDownData1> content;

    public List<HeartDownData1> getContent() {
        return content;
    }
}
