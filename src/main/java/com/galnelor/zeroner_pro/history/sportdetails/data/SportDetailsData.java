package com.galnelor.zeroner_pro.history.sportdetails.data;

/**
 * One row of the day's activity list: a session (sessions of one type close together merged) or the
 * "other" row of steps and calories outside them (type -1).
 */
public class SportDetailsData {

    private int type;
    private String strType;
    private int imgType;
    /** "HH:MM-HH:MM", empty for the "other" row. */
    private String time;
    /** Minutes. */
    private int activity;
    private int step;
    /** Kilometres. */
    private double distance;
    private String strCalories;
    /** Unix seconds. */
    private long startTime;
    private long endTime;
    /** Whether the row opens the session's map and charts. */
    private boolean canGoToRun;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStrType() {
        return strType;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getStrCalories() {
        return strCalories;
    }

    public void setStrCalories(String strCalories) {
        this.strCalories = strCalories;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isCanGoToRun() {
        return canGoToRun;
    }

    public void setCanGoToRun(boolean canGoToRun) {
        this.canGoToRun = canGoToRun;
    }
}
