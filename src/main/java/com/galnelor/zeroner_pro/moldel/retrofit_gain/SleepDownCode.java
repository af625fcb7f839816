package com.galnelor.zeroner_pro.moldel.retrofit_gain;

import com.galnelor.zeroner_pro.moldel.retrofit_send.SleepUpSend;
import java.util.List;

/**
 * Reply of sport/sleep/download: the sleep records in the same form as they are uploaded.
 */
public class SleepDownCode extends RetCode {

    private List<SleepUpSend> content;

    public List<SleepUpSend> getContent() {
        return content;
    }
}
