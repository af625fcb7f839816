/*
 * Holds the three query values of a download-url request with plain getters and setters. It
 * matches F1SleepSend without heartSwitch.
 */
package com.galnelor.zeroner_pro.moldel.retrofit_send;

/**
 * Query of the data61/gnss download-url requests: recordDate is yyyyMMdd, data_from the device.
 */
public class File62UrlSend {

    private long uid;
    /**
     * Stored as given, so the caller supplies the yyyyMMdd text.
     */
    private String recordDate;
    private String data_from;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }
}
