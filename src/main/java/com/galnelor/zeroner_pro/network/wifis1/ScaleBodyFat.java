/*
 * Gson fills these fields from the download reply by matching JSON keys to the field names
 * exactly, muscule included. A key the reply lacks leaves 0 or null, so a 0 here can't be told
 * apart from an absent value.
 */
package com.galnelor.zeroner_pro.network.wifis1;

/**
 * One weight record read back from sport/weight/download, the same fields T_Weight uploads.
 * record_date is in Unix seconds.
 */
public class ScaleBodyFat {
    private long uid;
    private String data_from;
    private float weight;
    /**
     * Multiply by 1000L before passing this to java.util.Date, which counts milliseconds.
     */
    private long record_date;
    private float bmi;
    private float bodyfat;
    private float bone_weight;
    private float water;
    private float muscule;
    private int visceral_fat;
    private float calorie;
    private float impedance;

    public long getUid() {
        return uid;
    }

    public String getData_from() {
        return data_from;
    }

    public float getWeight() {
        return weight;
    }

    public long getRecord_date() {
        return record_date;
    }

    public float getBmi() {
        return bmi;
    }

    public float getBodyfat() {
        return bodyfat;
    }

    public float getBone_weight() {
        return bone_weight;
    }

    public float getWater() {
        return water;
    }

    public float getMuscule() {
        return muscule;
    }

    public int getVisceral_fat() {
        return visceral_fat;
    }

    public float getCalorie() {
        return calorie;
    }

    public float getImpedance() {
        return impedance;
    }
}
