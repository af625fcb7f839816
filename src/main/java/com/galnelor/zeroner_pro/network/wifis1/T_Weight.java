/*
 * A value holder with setters only and no getters, filled by the caller for one upload; any field
 * the caller leaves unset keeps its Java default (0, 0.0 or null).
 */
package com.galnelor.zeroner_pro.network.wifis1;

/**
 * One weight record sent to sport/weight/upload. record_date is in Unix seconds, data_from the
 * scale's address.
 */
public class T_Weight {
    /**
     * The user the record is filed under.
     */
    private long uid;
    private float weight;
    private float bmi;
    private float water;
    private float bodyfat;
    private float bone_weight;
    private float muscule;
    /**
     * calorie and visceral_fat are whole numbers, so a fractional figure has to be rounded or cut
     * by the caller before it is set.
     */
    private int calorie;
    private int visceral_fat;
    private long record_date;
    private String data_from;
    private int impedance;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public void setBodyfat(float bodyfat) {
        this.bodyfat = bodyfat;
    }

    public void setBone_weight(float bone_weight) {
        this.bone_weight = bone_weight;
    }

    public void setMuscule(float muscule) {
        this.muscule = muscule;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setVisceral_fat(int visceral_fat) {
        this.visceral_fat = visceral_fat;
    }

    /**
     * Seconds, not milliseconds: a System.currentTimeMillis() value has to be divided by 1000
     * first, so 90000 ms becomes 90.
     */
    public void setRecord_date(long record_date) {
        this.record_date = record_date;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public void setImpedance(int impedance) {
        this.impedance = impedance;
    }
}
