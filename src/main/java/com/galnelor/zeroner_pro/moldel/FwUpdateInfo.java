package com.galnelor.zeroner_pro.moldel;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnelor.zeroner_pro.common.ZeronerApplication;

/**
 * Where the last firmware update stood, kept in its own preferences file so the update screen can
 * resume after it was left: state 0 none, 1 writing the firmware (with the last progress), 2
 * connecting to the band in update mode; and when that state last moved. Setters change the shared
 * instance only; save() stores it.
 */
public class FwUpdateInfo {
    private static final String FILE = "FwUpdateInfo";
    private static FwUpdateInfo instance;

    private int state;
    private int lastProgress;
    private long lastProgressTime;

    public static synchronized FwUpdateInfo getInstance() {
        if (instance == null) {
            instance = new FwUpdateInfo();
            SharedPreferences sp = prefs();
            instance.state = sp.getInt("state", 0);
            instance.lastProgress = sp.getInt("lastProgress", 0);
            instance.lastProgressTime = sp.getLong("lastProgressTime", 0);
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return ZeronerApplication.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void save() {
        prefs().edit().putInt("state", state).putInt("lastProgress", lastProgress)
                .putLong("lastProgressTime", lastProgressTime).apply();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getLastProgress() {
        return lastProgress;
    }

    public void setLastProgress(int lastProgress) {
        this.lastProgress = lastProgress;
    }

    public long getLastProgressTime() {
        return lastProgressTime;
    }

    public void setLastProgressTime(long lastProgressTime) {
        this.lastProgressTime = lastProgressTime;
    }
}
