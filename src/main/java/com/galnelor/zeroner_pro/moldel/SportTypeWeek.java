package com.galnelor.zeroner_pro.moldel;

/**
 * A sport type of the user's weekly sport goals and the weekdays it repeats on.
 */
public class SportTypeWeek {
    private int type;
    private int weekRepeat;

    public SportTypeWeek(int type, int weekRepeat) {
        this.type = type;
        this.weekRepeat = weekRepeat;
    }

    public int getType() {
        return type;
    }

    public int getWeekRepeat() {
        return weekRepeat;
    }
}
