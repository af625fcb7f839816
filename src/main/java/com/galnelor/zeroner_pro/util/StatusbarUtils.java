package com.galnelor.zeroner_pro.util;

import android.app.Activity;

/**
 * Status bar helpers of full-screen screens.
 */
public class StatusbarUtils {

    /** Makes the status bar transparent with the screen's content drawn under it. */
    public static void hideStatusBar(Activity activity) {
        WindowsUtil.setTopWindows(activity.getWindow());
    }

    /** The status bar's height in pixels. */
    public static int getStatusBarHeight() {
        return WindowsUtil.getStatusBarHeight();
    }
}
