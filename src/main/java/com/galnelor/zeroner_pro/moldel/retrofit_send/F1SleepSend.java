/*
 * Holds the four query values of a sleep calculation with plain getters and setters and no checks.
 */
package com.galnelor.zeroner_pro.moldel.retrofit_send;

/**
 * Query of the 61 sleep calculation (request 38): recordDate is yyyyMMdd, heartSwitch 1 when auto
 * heart rate is on.
 */
public class F1SleepSend {

    private long uid;
    /**
     * A String, not a number: the setter stores any text, so the caller must format it as yyyyMMdd
     * itself.
     */
    private String recordDate;
    private String data_from;
    /**
     * An int flag rather than a boolean, so values other than 0 and 1 are stored unchanged.
     */
    private int heartSwitch;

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

    public int getHeartSwitch() {
        return heartSwitch;
    }

    public void setHeartSwitch(int heartSwitch) {
        this.heartSwitch = heartSwitch;
    }
}
