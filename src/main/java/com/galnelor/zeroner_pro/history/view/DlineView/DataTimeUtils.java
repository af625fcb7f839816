package com.galnelor.zeroner_pro.history.view.DlineView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the chart and history screens.
 */
public class DataTimeUtils {

    /** A time in milliseconds as yyyy-MM-dd in the phone's time zone, e.g. "2024-03-05". */
    public static String getYyyy_MM_dd(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /** A time in seconds as HH:mm in the phone's time zone. */
    public static String getHHmm(long seconds) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(seconds * 1000));
    }
}
