package com.galnelor.zeroner_pro.moldel.retrofit_send;

/**
 * Portrait upload (request 8): the uid for the query and the local image file to send.
 */
public class PhotoSend {

    private long uid;
    private String filePath;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
