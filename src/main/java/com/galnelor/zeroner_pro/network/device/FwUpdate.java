/*
 * Gson turns this into the request body, with one JSON key per field name and the snake_case names
 * kept as written. The class has only setters, so callers fill it before passing it to upFirmware.
 * An int left unset goes out as 0, while an unset String is left out, because a default Gson skips
 * null fields.
 */
package com.galnelor.zeroner_pro.network.device;

/**
 * Body of deviceservice/device/fwupdate: the app and the band whose newer firmware is asked for.
 */
public class FwUpdate {
    private int app;
    private int app_platform;
    private int app_version;
    private String platform;
    private int device_model;
    private int device_type;
    /**
     * The firmware version is text here, unlike the int app_version.
     */
    private String fw_version;
    private int module;
    private int skip;

    public void setApp(int app) {
        this.app = app;
    }

    public void setApp_platform(int app_platform) {
        this.app_platform = app_platform;
    }

    public void setApp_version(int app_version) {
        this.app_version = app_version;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDevice_model(int device_model) {
        this.device_model = device_model;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public void setFw_version(String fw_version) {
        this.fw_version = fw_version;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }
}
