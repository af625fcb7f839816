// Stand-in for the KLog logging library, written from the app's calls: hands each line on to android.util.Log.
package com.library;

import android.util.Log;

import java.util.Arrays;

/** The one-argument forms log under the tag "KLog"; the others join their values after the tag. */
public class KLog {
    private static final String TAG = "KLog";

    public static void v(String msg) { Log.v(TAG, String.valueOf(msg)); }
    public static void v(String tag, Object... msg) { Log.v(tag, join(msg)); }
    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void d(String tag, Object... msg) { Log.d(tag, join(msg)); }
    public static void i(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void i(String tag, Object... msg) { Log.i(tag, join(msg)); }
    public static void w(String msg) { Log.w(TAG, String.valueOf(msg)); }
    public static void w(String tag, Object... msg) { Log.w(tag, join(msg)); }
    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }
    public static void e(String tag, Object... msg) { Log.e(tag, join(msg)); }

    private static String join(Object[] values) {
        if (values == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (Object v : values) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(v instanceof Object[] ? Arrays.deepToString((Object[]) v) : String.valueOf(v));
        }
        return sb.toString();
    }
}
