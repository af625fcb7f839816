package com.galnelor.zeroner_pro.util;

import java.util.Locale;

/**
 * Time of day texts.
 */
public class TimeUtil {

    /** Minutes after midnight as "HH:mm", e.g. 545 gives "09:05"; wraps past 24 hours. */
    public static String getFormatedHM(int minutes) {
        int m = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
    }
}
