// Stand-in for the band SDK written from the app's calls: keeps the chosen SDK type in the SDK's preferences.
package com.zeroner.blemidautumn.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.bugly.crashreport.inner.InnerAPI;

public class BleFactory {
    private static final String PREFS = "ble_sdk_stand_in";
    private static final String KEY_SDK_TYPE = "sdk_type";

    /** The SDK type last set through SuperBleSDK.setSDKType; 0 when none was set. */
    public static int readSdkType(Context context) {
        SharedPreferences sp = prefs(context);
        return sp == null ? 0 : sp.getInt(KEY_SDK_TYPE, 0);
    }

    static void saveSdkType(Context context, int type) {
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            sp.edit().putInt(KEY_SDK_TYPE, type).commit();
        }
    }

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : InnerAPI.context;
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
