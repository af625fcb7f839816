package com.galnelor.zeroner_pro.moldel.retrofit_send;

import java.util.List;

/**
 * Request 17: the uid for the query and the weight records for the upload body.
 */
public class WeightUpSend {

    private long uid;
    private List<WeightData> content;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<WeightData> getContent() {
        return content;
    }

    public void setContent(List<WeightData> content) {
        this.content = content;
    }
}
