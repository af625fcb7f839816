/*
 * Keeps a count that each start raises and each stop lowers. A start clears
 * ZeronerApplication.isBackground at once. A stop sets it again once the count falls to zero or
 * below.
 */
package com.galnelor.zeroner_pro.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galnelor.zeroner_pro.common.ZeronerApplication;

/**
 * Counts the app's started screens, registered with the application
 * (registerActivityLifecycleCallbacks). The app is in the background while none is started;
 * ZeronerApplication.isBackground follows.
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Needs no locking because activity lifecycle callbacks arrive on the main thread.
     */
    private int started;

    public boolean isBackground() {
        // Using <= rather than == means a count pushed negative, by a stop without a matching
        // start, still reads as background.
        return started <= 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        ZeronerApplication.isBackground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
        // Using the count here, not plain true, keeps the flag false while another started screen
        // is still up.
        ZeronerApplication.isBackground = isBackground();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
