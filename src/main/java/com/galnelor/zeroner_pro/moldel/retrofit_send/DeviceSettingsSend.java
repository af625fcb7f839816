/*
 * Collects the four query values of a device-settings download. Each has a plain getter and setter
 * with no checks, so the caller sets all four before the request.
 */
package com.galnelor.zeroner_pro.moldel.retrofit_send;

/**
 * Query of device/downloadSetting (request 37): app, platform, device model and firmware version.
 */
public class DeviceSettingsSend {

    private int app;
    private int app_platform;
    private String model;
    /**
     * The firmware version is kept as text, unlike the int app and app_platform codes, and is
     * passed on exactly as given.
     */
    private String version;

    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;
    }

    public int getApp_platform() {
        return app_platform;
    }

    public void setApp_platform(int app_platform) {
        this.app_platform = app_platform;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
