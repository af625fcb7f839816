package com.galnelor.zeroner_pro.moldel.version_3;

import android.content.Context;

import com.zeroner.blemidautumn.output.total_sport.model.TotalSportData;

import org.greenrobot.eventbus.EventBus;

/**
 * One day's totals from the band's 0x29 packet: the date and the steps, calories (kcal) and
 * distance as the texts stored in UserConfig's daily values. parse also posts it on EventBus, so
 * the main screen refreshes its step notification.
 */
public class CurrData_0x29 {
    private int year;
    private int month;
    private int day;
    private String sportSteps;
    private String sportCalories;
    private String sportDistances;

    public static CurrData_0x29 parse(TotalSportData data, Context context) {
        CurrData_0x29 curr = new CurrData_0x29();
        curr.year = data.getYear();
        curr.month = data.getMonth();
        curr.day = data.getDay();
        curr.sportSteps = String.valueOf(data.getStep());
        curr.sportCalories = String.valueOf(data.getCalorie());
        curr.sportDistances = String.valueOf(data.getDistance());
        EventBus.getDefault().post(curr);
        return curr;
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

    public String getSportSteps() {
        return sportSteps;
    }

    public String getSportCalories() {
        return sportCalories;
    }

    public String getSportDistances() {
        return sportDistances;
    }
}
