/*
 * Stores strings, booleans and longs in one private preference file. Each read falls back to a
 * default (null, false or 0) when its key was never saved.
 */
package com.galnelor.zeroner_pro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in the app's own preference file.
 */
public class PrefUtil {

    private static final String NAME = "pref_util";

    /**
     * The platform hands back the same instance for the same name, so a value put by one call is
     * seen by the next call's read.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** null when not saved. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        // The default is false, so an unsaved key and a saved false read the same.
        return prefs(context).getBoolean(key, false);
    }

    /** 0 when not saved. */
    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void remove(Context context, String key) {
        // Afterwards the getters return their defaults for this key.
        prefs(context).edit().remove(key).apply();
    }
}
