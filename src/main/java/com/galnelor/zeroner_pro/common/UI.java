/*
 * Builds explicit intents for the app's screens. Most routes name the class as text relative to
 * the app's package name at run time, so a wrong name fails only when startActivity runs.
 * startActivity(Context, Class) instead names the class directly.
 */
package com.galnelor.zeroner_pro.common;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's screens. Screens are named by class name, so each route works once its screen
 * is declared in the manifest.
 */
public class UI {

    private static void start(Context context, String screen, Intent extras) {
        // A caller's intent is reused, so its extras travel with it and its component is
        // overwritten.
        Intent intent = extras == null ? new Intent() : extras;
        // For example, screen "activity.MainActivity" and package name p become the class
        // p.activity.MainActivity.
        intent.setClassName(context, context.getPackageName() + "." + screen);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /** MainActivity reads the int extra "enter". */
    public static void startMain(Context context, int enter) {
        Intent intent = new Intent();
        intent.putExtra("enter", enter);
        start(context, "activity.MainActivity", intent);
    }

    public static void startSignin(Context context) {
        start(context, "activity.Login_activity2", null);
    }

    public static void startSignUp(Context context) {
        start(context, "activity.SignUpActivity", null);
    }

    public static void startPrivacy(Context context) {
        start(context, "activity.IwownPrivacyActivity", null);
    }

    public static void startProfile(Context context) {
        start(context, "activity.ProfileActivity", null);
    }

    public static void startGoalSet(Context context) {
        start(context, "activity.GoalSettingActivity", null);
    }

    public static void startSearchBle(Context context) {
        start(context, "activity.BleSearchAndConnectActivity", null);
    }

    public static void startHardwareActivity(Context context) {
        // This screen lives one level deeper, in the activity.device package.
        start(context, "activity.device.NewHardwareUpdateActivity1", null);
    }

    public static void startSedentary(Context context) {
        start(context, "activity.SedentaryActivity", null);
    }
}
