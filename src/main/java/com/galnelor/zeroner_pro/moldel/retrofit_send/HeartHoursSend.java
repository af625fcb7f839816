package com.galnelor.zeroner_pro.moldel.retrofit_send;

import java.util.List;

/**
 * Request 15: the uid for the query and the per-day heart records for the upload body.
 */
public class HeartHoursSend {

    private long uid;
    private List<HeartHoursData> content;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<HeartHoursData> getContent() {
        return content;
    }

    public void setContent(List<HeartHoursData> content) {
        this.content = content;
    }
}
