/*
 * A mutable holder of nine body-composition figures as doubles. AutoWeight reads only weight and
 * bodyFat from it: a weight of 0 or less in the newest history record counts the user as having no
 * history, and a bodyFat of 0 or less leaves fat out of the distance.
 */
package com.galnelor.zeroner_pro.s2wifi.bean;

/**
 * One body-composition record, used to work out which user a scale reading belongs to.
 */
public class DataSet {
    /**
     * Used as the base of the relative change: history 60 and reading 61.5 give a change of 1.5,
     * within max(3, 3), and a distance of 0.025.
     */
    private double weight;
    private double bmi;
    /**
     * Read as a percentage: 20 against 22 adds 2 / 100 = 0.02 to the distance, but only when both
     * are above 0.
     */
    private double bodyFat;
    private double boneWeight;
    private double calorie;
    private double muscule;
    private double impedance;
    private double water;
    private double visceralFat;

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public double getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(double bodyFat) {
        this.bodyFat = bodyFat;
    }

    public double getBoneWeight() {
        return boneWeight;
    }

    public void setBoneWeight(double boneWeight) {
        this.boneWeight = boneWeight;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public double getMuscule() {
        return muscule;
    }

    public void setMuscule(double muscule) {
        this.muscule = muscule;
    }

    public double getImpedance() {
        return impedance;
    }

    public void setImpedance(double impedance) {
        this.impedance = impedance;
    }

    public double getWater() {
        return water;
    }

    public void setWater(double water) {
        this.water = water;
    }

    public double getVisceralFat() {
        return visceralFat;
    }

    public void setVisceralFat(double visceralFat) {
        this.visceralFat = visceralFat;
    }
}
