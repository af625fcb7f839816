package com.galnelor.zeroner_pro.widgets.Calendar.Model;

import java.util.Calendar;

/**
 * A month of the calendar. getMonth() is zero-based, as Calendar.MONTH; the days are indexed from
 * 0 (the 1st).
 */
public class Month {
    private final int mYear;
    private final int mMonth;
    private final int mDayCount;
    /** Cells before the 1st in a week starting on Monday (0 to 6). */
    private final int mFirstWeekday;

    public Month(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mFirstWeekday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDayCount() {
        return mDayCount;
    }

    public int getFirstWeekday() {
        return mFirstWeekday;
    }

    public MonthDay getMonthDay(int index) {
        return new MonthDay(mYear, mMonth, index + 1);
    }
}
