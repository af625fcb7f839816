package com.galnelor.zeroner_pro.util;

import com.galnelor.zeroner_pro.SQLiteTable.TB_schedulestatue;

import java.util.Calendar;

/**
 * The alarm or schedule being added or edited, handed between the schedule list and its edit
 * screens through these static fields (the intents carry only the mode).
 */
public class ScheduleUtil {

    public static int dataID;
    public static int dataYear;
    /** 1 to 12. */
    public static int dataMonth;
    public static int dataDay;
    public static int dataHour;
    public static int dataMinute;
    /** An alarm's repeat days (see Utils.getRepeatString). */
    public static byte dataByteWeek;
    public static String dataItem;
    public static String dataRemind;
    public static boolean dataIsOpen;
    public static int shakeMode;
    public static int shakeNum;
    /** The schedule handed to ScheduleManager.deleteSchedule. */
    public static TB_schedulestatue tbScheduleStatue = new TB_schedulestatue();

    public static void packAlarmData(int id, byte week, int hour, int minute, String item, String remind,
                                     boolean isOpen, int mode, int num) {
        dataID = id;
        dataByteWeek = week;
        dataHour = hour;
        dataMinute = minute;
        dataItem = item;
        dataRemind = remind;
        dataIsOpen = isOpen;
        shakeMode = mode;
        shakeNum = num;
    }

    public static void packScheduleData(int id, int year, int month, int day, int hour, int minute,
                                        String item, String remind, int mode, int num) {
        dataID = id;
        dataYear = year;
        dataMonth = month;
        dataDay = day;
        dataHour = hour;
        dataMinute = minute;
        dataItem = item;
        dataRemind = remind;
        shakeMode = mode;
        shakeNum = num;
    }

    /** Whether the day (month 1 to 12) lies before the day of now. */
    public static boolean isBeforeToday(int year, int month, int day, Calendar now) {
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH) + 1;
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        if (year != nowYear) {
            return year < nowYear;
        }
        if (month != nowMonth) {
            return month < nowMonth;
        }
        return day < nowDay;
    }
}
