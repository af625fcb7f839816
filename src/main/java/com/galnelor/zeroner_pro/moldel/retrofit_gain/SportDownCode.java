package com.galnelor.zeroner_pro.moldel.retrofit_gain;

import com.galnelor.zeroner_pro.moldel.retrofit_send.SportData;
import java.util.List;

/**
 * Reply of sport/sports/download: the records in the same form as they are uploaded.
 */
public class SportDownCode extends RetCode {

    private List<SportData> content;

    public List<SportData> getContent() {
        return content;
    }
}
