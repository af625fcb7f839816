package com.galnelor.zeroner_pro.moldel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A point in local time. Months are 1 to 12 in and out (not Calendar's 0 to 11). Timestamps come
 * in two units: getTimestamp/setTimestamp use milliseconds, getUnixTimestamp uses seconds.
 */
public class DateUtil {

    /** Label patterns for toFormatString. */
    public enum DateFormater {
        /** Month and day, e.g. "03/05". */
        MMDD_1("MM/dd");

        private final String pattern;

        DateFormater(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    private final Calendar calendar = Calendar.getInstance();

    /** Now. */
    public DateUtil() {
    }

    public DateUtil(Date date) {
        calendar.setTime(date);
    }

    /** Midnight of the given day; month is 1 to 12. */
    public DateUtil(int year, int month, int day) {
        this(year, month, day, 0, 0, 0);
    }

    public DateUtil(int year, int month, int day, int hour, int minute, int second) {
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
    }

    /**
     * @param time   a timestamp
     * @param isUnix true when time is in seconds, false when in milliseconds
     */
    public DateUtil(long time, boolean isUnix) {
        calendar.setTimeInMillis(isUnix ? time * 1000L : time);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /** 1 to 12. */
    public int getMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** The day of the month, like getDay (so addDay(1 - getDayOfMonth()) reaches the 1st). */
    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    public void setDay(int day) {
        calendar.set(Calendar.DAY_OF_MONTH, day);
    }

    /** Moves by whole days; month and year roll over. */
    public void addDay(int days) {
        calendar.add(Calendar.DAY_OF_MONTH, days);
    }

    /** Moves by whole months; a day past the new month's end becomes its last day. */
    public void addMonth(int months) {
        calendar.add(Calendar.MONTH, months);
    }

    /** Milliseconds. */
    public long getTimestamp() {
        return calendar.getTimeInMillis();
    }

    /** Milliseconds. */
    public void setTimestamp(long timestamp) {
        calendar.setTimeInMillis(timestamp);
    }

    /** Seconds. */
    public long getUnixTimestamp() {
        return calendar.getTimeInMillis() / 1000L;
    }

    /** "yyyyMMdd", e.g. "20240305". */
    public String getSyyyyMMddDate() {
        return format("yyyyMMdd");
    }

    /** "yyyy-MM-dd", e.g. "2024-03-05" (the date in log file names). */
    public String getYyyyMMddDate() {
        return format("yyyy-MM-dd");
    }

    /** "yyyy-MM-dd". */
    public String getY_M_D() {
        return format("yyyy-MM-dd");
    }

    /** "yyyy-MM". */
    public String getYyyyMMDate() {
        return format("yyyy-MM");
    }

    /** "HH:mm". */
    public String getHHmmDate() {
        return format("HH:mm");
    }

    /** "HH:mm:ss". */
    public String getHHmmssDate() {
        return format("HH:mm:ss");
    }

    /** "MM-dd HH:mm". */
    public String getMMdd_HHmmDate() {
        return format("MM-dd HH:mm");
    }

    public String toFormatString(DateFormater formater) {
        return format(formater.getPattern());
    }

    /** Parses text with the pattern; null when it does not parse. */
    public static Date String2Date(String pattern, String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}
