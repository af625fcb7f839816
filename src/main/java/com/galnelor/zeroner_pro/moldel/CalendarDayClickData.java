package com.galnelor.zeroner_pro.moldel;

/**
 * The day picked in a calendar view (month 1 to 12).
 */
public class CalendarDayClickData {
    private int year;
    private int month;
    private int day;

    public CalendarDayClickData() {
    }

    public CalendarDayClickData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** Copies the day of another pick. */
    public void set(CalendarDayClickData other) {
        this.year = other.year;
        this.month = other.month;
        this.day = other.day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
