/*
 * Holds one weighing together with the body values measured with it, each a plain field with a
 * getter and setter. Nothing is computed here, so bmi is stored as it was sent rather than derived
 * from weight.
 */
package com.galnelor.zeroner_pro.moldel.retrofit_send;

/**
 * One weight record of the sport/weight upload list (and download reply); the same JSON as the scale's
 * T_Weight on that path. record_date is unix seconds, weight in kg.
 */
public class WeightData {

    private long uid;
    private String data_from;
    /**
     * A long of unix seconds, stored without checks.
     */
    private long record_date;
    private float weight;
    private float bmi;
    private float bodyfat;
    private float water;
    /**
     * bone_weight is a float like weight, and nothing checks that it is smaller than the total
     * weight.
     */
    private float bone_weight;
    private float muscule;
    /**
     * visceral_fat is the only int among the body values; the others are floats, so a fractional
     * visceral reading cannot be kept here.
     */
    private int visceral_fat;
    private float calorie;
    /**
     * A record built without setImpedance keeps 0 here, as does every other number field that is
     * never set, so 0 cannot be told apart from a value that was never sent.
     */
    private float impedance;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public long getRecord_date() {
        return record_date;
    }

    public void setRecord_date(long record_date) {
        this.record_date = record_date;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getBodyfat() {
        return bodyfat;
    }

    public void setBodyfat(float bodyfat) {
        this.bodyfat = bodyfat;
    }

    public float getWater() {
        return water;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public float getBone_weight() {
        return bone_weight;
    }

    public void setBone_weight(float bone_weight) {
        this.bone_weight = bone_weight;
    }

    public float getMuscule() {
        return muscule;
    }

    public void setMuscule(float muscule) {
        this.muscule = muscule;
    }

    public int getVisceral_fat() {
        return visceral_fat;
    }

    public void setVisceral_fat(int visceral_fat) {
        this.visceral_fat = visceral_fat;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public float getImpedance() {
        return impedance;
    }

    public void setImpedance(float impedance) {
        this.impedance = impedance;
    }
}
