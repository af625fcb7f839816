package com.galnelor.zeroner_pro.history.heartdetails.data;

/**
 * One day of heart rate: the highest reading of each ten-minute slot (144 slots from midnight, 0
 * when there is none), the day's average, lowest and highest, and the last reading.
 */
public class HeartDayData {
    private int[] heart = new int[144];
    /** [0] average, [1] lowest, [2] highest. */
    private int[] aveHeart = new int[3];
    private int lastHeart;

    public int[] getHeart() {
        return heart;
    }

    public void setHeart(int[] heart) {
        this.heart = heart;
    }

    public int[] getAveHeart() {
        return aveHeart;
    }

    public void setAveHeart(int[] aveHeart) {
        this.aveHeart = aveHeart;
    }

    public int getLastHeart() {
        return lastHeart;
    }

    public void setLastHeart(int lastHeart) {
        this.lastHeart = lastHeart;
    }
}
