/*
 * Holds one day's figures for the activity detail screen as plain fields with getters and setters.
 * The hourly array and the row list are created once and have no setters, so callers fill them
 * through their getters.
 */
package com.galnelor.zeroner_pro.history.sportdetails.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A day of the activity detail screen: its totals, the calories of each hour (0-23) and its rows.
 */
public class SportAllData {

    private int steps;
    private int calorie;
    /** Kilometres. */
    private double distance;
    /**
     * Index is the hour. The getter hands out this same array, so writes through it change this
     * day.
     */
    private final float[] caloreis = new float[24];
    /**
     * Rows are added through getDetailsDatas(); the list itself is never replaced.
     */
    private final List<SportDetailsData> detailsDatas = new ArrayList<>();

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public float[] getCaloreis() {
        return caloreis;
    }

    public List<SportDetailsData> getDetailsDatas() {
        return detailsDatas;
    }
}
