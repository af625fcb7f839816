package com.galnelor.zeroner_pro.moldel.retrofit_send;

/**
 * Query shared by the sport/.../download requests: ds days of data for uid, with st (yyyyMMdd) as the
 * date the days are counted from.
 */
public class SportDownSend {

    private long uid;
    private int ds;
    private String st;

    public SportDownSend() {
    }

    public SportDownSend(long uid, int ds, String st) {
        this.uid = uid;
        this.ds = ds;
        this.st = st;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getDs() {
        return ds;
    }

    public void setDs(int ds) {
        this.ds = ds;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }
}
