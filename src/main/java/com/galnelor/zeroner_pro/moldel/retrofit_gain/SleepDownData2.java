package com.galnelor.zeroner_pro.moldel.retrofit_gain;

/**
 * One sleep segment: st and et are minutes of the day, type the sleep type.
 */
public class SleepDownData2 {

    private int st;
    private int et;
    private int type;

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getEt() {
        return et;
    }

    public void setEt(int et) {
        this.et = et;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SleepDownData2{st=" + st + ", et=" + et + ", type=" + type + "}";
    }
}
