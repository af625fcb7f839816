package com.galnelor.zeroner_pro.moldel.retrofit_send;

import java.util.List;

/**
 * Request 19: the uid for the query and the sport records for the upload body.
 */
public class SportUpSend {

    private long uid;
    private List<SportData> content;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<SportData> getContent() {
        return content;
    }

    public void setContent(List<SportData> content) {
        this.content = content;
    }
}
