package com.galnelor.zeroner_pro.moldel.retrofit_send;

import java.util.List;

/**
 * Request 11: the uid for the query and the sleep records for the upload body.
 */
public class SleepUpNewSend {

    private long uid;
    private List<SleepUpSend> content;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<SleepUpSend> getContent() {
        return content;
    }

    public void setContent(List<SleepUpSend> content) {
        this.content = content;
    }
}
