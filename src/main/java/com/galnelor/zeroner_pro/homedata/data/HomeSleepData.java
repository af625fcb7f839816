package com.galnelor.zeroner_pro.homedata.data;

import com.galnelor.zeroner_pro.moldel.SleepStatusFlag;

import java.util.ArrayList;

/**
 * One night's sleep as the home card and the sleep screens show it. Times are minutes: start and
 * end are minutes of the day, the others are durations.
 */
public class HomeSleepData {
    private int totalMin;
    private String time;
    private ArrayList<Integer> barWidth;
    private ArrayList<String> nonbott;
    private ArrayList<Integer> stepData;
    private ArrayList<SleepStatusFlag> sleepStatus;
    private int startMin;
    private int endMin;
    private int deepSleepTime;
    private int lightSleepTime;
    private int awakeSleepTime;
    private int totalTimeIncludeNoSleep;

    /** Minutes asleep (deep plus light). */
    public int getTotalMin() {
        return totalMin;
    }

    public void setTotalMin(int totalMin) {
        this.totalMin = totalMin;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /** The length in minutes of each segment of the bar, in the order of getSleepStatus. */
    public ArrayList<Integer> getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(ArrayList<Integer> barWidth) {
        this.barWidth = barWidth;
    }

    /** The labels under the bar: the start time, blanks, the end time. */
    public ArrayList<String> getNonbott() {
        return nonbott;
    }

    public void setNonbott(ArrayList<String> nonbott) {
        this.nonbott = nonbott;
    }

    public ArrayList<Integer> getStepData() {
        return stepData;
    }

    public void setStepData(ArrayList<Integer> stepData) {
        this.stepData = stepData;
    }

    /** The segments of the night in order. */
    public ArrayList<SleepStatusFlag> getSleepStatus() {
        return sleepStatus;
    }

    public void setSleepStatus(ArrayList<SleepStatusFlag> sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public int getAwakeSleepTime() {
        return awakeSleepTime;
    }

    public void setAwakeSleepTime(int awakeSleepTime) {
        this.awakeSleepTime = awakeSleepTime;
    }

    /** Minutes from falling asleep to waking up, awake gaps included. */
    public int getTotalTimeIncludeNoSleep() {
        return totalTimeIncludeNoSleep;
    }

    public void setTotalTimeIncludeNoSleep(int totalTimeIncludeNoSleep) {
        this.totalTimeIncludeNoSleep = totalTimeIncludeNoSleep;
    }
}
