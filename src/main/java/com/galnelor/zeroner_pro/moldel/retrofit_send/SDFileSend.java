package com.galnelor.zeroner_pro.moldel.retrofit_send;

/**
 * Log file upload (request 33): uid, type and date go in the query, the file at filePath is the body.
 */
public class SDFileSend {

    private long uid;
    private int fileType;
    private String date;
    private String filePath;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
