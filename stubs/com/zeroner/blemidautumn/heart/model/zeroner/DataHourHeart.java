// Stand-in for the band SDK written from the app's calls: band data 0x53 (one hour of heart rates), read from JSON with Gson.
package com.zeroner.blemidautumn.heart.model.zeroner;

/** JSON: {"year", "month", "day", "hour", "nowAdd53" (the record's index), "last", "rates": [int, ...]} */
public class DataHourHeart {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int nowAdd53;
    private boolean last;
    private int[] rates;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getNowAdd53() {
        return nowAdd53;
    }

    public boolean isLast() {
        return last;
    }

    public int[] getRates() {
        return rates;
    }
}
