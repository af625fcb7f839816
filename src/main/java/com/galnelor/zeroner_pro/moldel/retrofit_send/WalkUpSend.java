package com.galnelor.zeroner_pro.moldel.retrofit_send;

import java.util.List;

/**
 * Request 21: the uid for the query and the step records for the upload body.
 */
public class WalkUpSend {

    private long uid;
    private List<WalkData> content;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<WalkData> getContent() {
        return content;
    }

    public void setContent(List<WalkData> content) {
        this.content = content;
    }
}
