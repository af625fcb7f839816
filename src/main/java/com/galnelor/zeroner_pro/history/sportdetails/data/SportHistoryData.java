package com.galnelor.zeroner_pro.history.sportdetails.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The sport history's figures, one entry per day in every list (read by the same position): steps,
 * calories, distance (km), and the sport time split into hours and minutes.
 */
public class SportHistoryData {

    private final List<String> steps = new ArrayList<>();
    private final List<String> calories = new ArrayList<>();
    private final List<Double> distance = new ArrayList<>();
    private final List<String> hours = new ArrayList<>();
    private final List<String> mins = new ArrayList<>();

    public List<String> getSteps() {
        return steps;
    }

    public List<String> getCalories() {
        return calories;
    }

    public List<Double> getDistance() {
        return distance;
    }

    public List<String> getHours() {
        return hours;
    }

    public List<String> getMins() {
        return mins;
    }

    public void clear() {
        steps.clear();
        calories.clear();
        distance.clear();
        hours.clear();
        mins.clear();
    }
}
