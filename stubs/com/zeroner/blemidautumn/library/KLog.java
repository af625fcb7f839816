// Stand-in for the band SDK written from the app's calls: the SDK's own logger, handing on to android.util.Log.
package com.zeroner.blemidautumn.library;

import android.util.Log;

public class KLog {
    private static final String TAG = "KLog";

    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void i(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }
}
