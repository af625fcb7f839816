/*
 * Keeps one process-wide copy of the version 3 login, device and firmware settings, loaded from a
 * private preferences file the first time getInstance is called. Getters read and setters write
 * that copy only, and save writes every field back in a single asynchronous apply, so changes not
 * followed by save are gone once the process ends. clear empties the file and drops the copy, so
 * the next getInstance rebuilds it from the empty file with the defaults of read. Each key string
 * in read must match the same key in save, or a value would be written and never read back.
 */
package com.galnelor.zeroner_pro.moldel.version_3.userconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnelor.zeroner_pro.common.ZeronerApplication;

/**
 * Login, device and firmware settings of the version 3 app, kept in their own preferences file.
 * Setters change the shared instance only; save(context) stores it.
 */
public class V3_userConfig {

    /**
     * getInstance, save and clear all open this same file name, so changing it here moves every
     * stored setting at once.
     */
    private static final String FILE = "V3_userConfig";
    /**
     * Null before the first getInstance and again after clear; otherwise the one copy every caller
     * shares.
     */
    private static V3_userConfig instance;

    private boolean loginSuccess;
    private String loginName;
    private boolean bleFlag;
    private boolean appFlag;
    private boolean autoWeight;
    private boolean guideFlag;
    private boolean newProtocol;
    private boolean isUpdate;
    private String fm_mac;
    private String fmInfoCanClear;
    private String lastDeviceAddress;
    private String lastFwVersion;
    private String avatarLastModifiTime;
    private String ticker;
    private long last_get_setting_time;
    private long last_epo_time;
    private int epo_fail_times;
    private int wxLoingOrBind;

    /**
     * Uses the application's own context, so it needs ZeronerApplication.getContext to be ready
     * before the first call.
     */
    public static V3_userConfig getInstance() {
        return getInstance(ZeronerApplication.getContext());
    }

    /**
     * Synchronized so that two threads arriving before the instance exists cannot both create and
     * read one; the application context is used so no screen's context is kept alive by the cached
     * object.
     */
    public static synchronized V3_userConfig getInstance(Context context) {
        if (instance == null) {
            instance = new V3_userConfig();
            // The file is read only here, once per instance, so later edits to the file by other
            // code are not seen until clear forces a new read.
            instance.read(context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE));
        }
        return instance;
    }

    private void read(SharedPreferences sp) {
        loginSuccess = sp.getBoolean("loginSuccess", false);
        loginName = sp.getString("loginName", null);
        bleFlag = sp.getBoolean("bleFlag", false);
        appFlag = sp.getBoolean("appFlag", false);
        autoWeight = sp.getBoolean("autoWeight", false);
        guideFlag = sp.getBoolean("guideFlag", false);
        newProtocol = sp.getBoolean("newProtocol", false);
        isUpdate = sp.getBoolean("isUpdate", false);
        fm_mac = sp.getString("fm_mac", null);
        fmInfoCanClear = sp.getString("fmInfoCanClear", null);
        lastDeviceAddress = sp.getString("lastDeviceAddress", null);
        lastFwVersion = sp.getString("lastFwVersion", null);
        // avatarLastModifiTime is the only string that defaults to an empty string rather than
        // null, so on a fresh or cleared file its getter returns "" and not null.
        avatarLastModifiTime = sp.getString("avatarLastModifiTime", "");
        ticker = sp.getString("ticker", null);
        last_get_setting_time = sp.getLong("last_get_setting_time", 0);
        last_epo_time = sp.getLong("last_epo_time", 0);
        epo_fail_times = sp.getInt("epo_fail_times", 0);
        wxLoingOrBind = sp.getInt("wxLoingOrBind", 0);
    }

    /**
     * Writes all eighteen fields every time, so the file ends up matching this object exactly; a
     * null string field is written as null and reads back as that key's default.
     */
    public void save(Context context) {
        // apply returns before the write reaches disk; a read through a new instance in the same
        // process still sees the values, since SharedPreferences keeps them in memory.
        context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putBoolean("loginSuccess", loginSuccess)
                .putString("loginName", loginName)
                .putBoolean("bleFlag", bleFlag)
                .putBoolean("appFlag", appFlag)
                .putBoolean("autoWeight", autoWeight)
                .putBoolean("guideFlag", guideFlag)
                .putBoolean("newProtocol", newProtocol)
                .putBoolean("isUpdate", isUpdate)
                .putString("fm_mac", fm_mac)
                .putString("fmInfoCanClear", fmInfoCanClear)
                .putString("lastDeviceAddress", lastDeviceAddress)
                .putString("lastFwVersion", lastFwVersion)
                .putString("avatarLastModifiTime", avatarLastModifiTime)
                .putString("ticker", ticker)
                .putLong("last_get_setting_time", last_get_setting_time)
                .putLong("last_epo_time", last_epo_time)
                .putInt("epo_fail_times", epo_fail_times)
                .putInt("wxLoingOrBind", wxLoingOrBind)
                .apply();
    }

    /** Forgets everything stored, as on log out. */
    public void clear(Context context) {
        // Only the file and the cached reference are reset; an object a caller still holds keeps
        // its old values, and calling save on it would write them back.
        context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().clear().apply();
        instance = null;
    }

    public boolean isLoginSuccess() { return loginSuccess; }
    public void setLoginSuccess(boolean loginSuccess) { this.loginSuccess = loginSuccess; }
    public String getLoginName() { return loginName; }
    public void setLoginName(String loginName) { this.loginName = loginName; }
    public boolean isBleFlag() { return bleFlag; }
    public void setBleFlag(boolean bleFlag) { this.bleFlag = bleFlag; }
    public boolean isAppFlag() { return appFlag; }
    public void setAppFlag(boolean appFlag) { this.appFlag = appFlag; }
    public boolean isAutoWeight() { return autoWeight; }
    public void setAutoWeight(boolean autoWeight) { this.autoWeight = autoWeight; }
    public boolean isGuideFlag() { return guideFlag; }
    public void setGuideFlag(boolean guideFlag) { this.guideFlag = guideFlag; }
    public boolean isNewProtocol() { return newProtocol; }
    public void setNewProtocol(boolean newProtocol) { this.newProtocol = newProtocol; }
    public void setIsUpdate(boolean isUpdate) { this.isUpdate = isUpdate; }
    public String getFm_mac() { return fm_mac; }
    public void setFm_mac(String fm_mac) { this.fm_mac = fm_mac; }
    public String getFmInfoCanClear() { return fmInfoCanClear; }
    public void setFmInfoCanClear(String fmInfoCanClear) { this.fmInfoCanClear = fmInfoCanClear; }
    public String getLastDeviceAddress() { return lastDeviceAddress; }
    public void setLastDeviceAddress(String lastDeviceAddress) { this.lastDeviceAddress = lastDeviceAddress; }
    public String getLastFwVersion() { return lastFwVersion; }
    public void setLastFwVersion(String lastFwVersion) { this.lastFwVersion = lastFwVersion; }
    public String getAvatarLastModifiTime() { return avatarLastModifiTime; }
    public void setAvatarLastModifiTime(String time) { this.avatarLastModifiTime = time; }
    public void setTicker(String ticker) { this.ticker = ticker; }
    public long getLast_get_setting_time() { return last_get_setting_time; }
    public void setLast_get_setting_time(long time) { this.last_get_setting_time = time; }
    public long getLast_epo_time() { return last_epo_time; }
    public void setLast_epo_time(long time) { this.last_epo_time = time; }
    public void setEpo_fail_times(int times) { this.epo_fail_times = times; }
    public void setWxLoingOrBind(int wxLoingOrBind) { this.wxLoingOrBind = wxLoingOrBind; }
}
