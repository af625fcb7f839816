package com.galnelor.zeroner_pro.moldel;

/**
 * One segment of a night in the sleep bar: its length in minutes, its kind (0 awake, 1 deep,
 * 2 light) and the minute of the day it starts.
 */
public class SleepStatusFlag {
    private int time;
    private int type;
    private int startTime;

    public SleepStatusFlag(int time, int type, int startTime) {
        this.time = time;
        this.type = type;
        this.startTime = startTime;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getStartTime() {
        return startTime;
    }
}
