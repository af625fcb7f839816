package com.galnelor.zeroner_pro.moldel;

/**
 * Told which day was picked in a calendar view.
 */
public interface OnCalendarDayClick {
    void onDayClick(CalendarDayClickData item);
}
