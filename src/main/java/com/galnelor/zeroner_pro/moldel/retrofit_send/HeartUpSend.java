package com.galnelor.zeroner_pro.moldel.retrofit_send;

import com.galnelor.zeroner_pro.moldel.retrofit_gain.HeartDownData1;
import java.util.List;

/**
 * Request 13: the uid for the query and the heart records for the upload body.
 */
public class HeartUpSend {

    private long uid;
    private List<HeartDownData1> content;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<HeartDownData1> getContent() {
        return content;
    }

    public void setContent(List<HeartDownData1> content) {
        this.content = content;
    }
}
