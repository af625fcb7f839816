/*
 * Immutable year, zero-based month and day value that the calendar views pass around, compare with
 * isSameDay and turn back into a Calendar for date arithmetic.
 */
package com.galnelor.zeroner_pro.widgets.Calendar.Model;

import java.util.Calendar;

/**
 * One day of the calendar. mMonth is zero-based, as Calendar.MONTH.
 */
public class MonthDay {
    private final int mYear;
    private final int mMonth;
    private final int mDay;

    public MonthDay(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    public MonthDay(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getmYear() {
        return mYear;
    }

    public int getmMonth() {
        return mMonth;
    }

    public int getmDay() {
        return mDay;
    }

    /**
     * A null other gives false. Fields are compared as stored, so (year, 0, 32) is not the same
     * day as (year, 1, 1).
     */
    public boolean isSameDay(MonthDay other) {
        return other != null && other.mYear == mYear && other.mMonth == mMonth && other.mDay == mDay;
    }

    public Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first leaves the time fields at zero, so the result is midnight of that day.
        calendar.clear();
        calendar.set(mYear, mMonth, mDay);
        return calendar;
    }
}
