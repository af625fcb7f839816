/*
 * A LitePal model for a device settings entry: each field maps to a same-named column and the
 * accessors copy values without checks. setting carries the whole list as one JSON string, so
 * readers parse it themselves.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * The settings list the server gives for a device model and firmware; setting holds it as JSON.
 */
public class TB_DeviceSettings extends DataSupport {

    private String data_from;
    /**
     * app, app_platform and device_platform are ints whose codes this class does not define.
     */
    private int app;
    private int app_platform;
    /**
     * model and model_dfu are separate strings; nothing here ties one to the other.
     */
    private String model;
    private String model_dfu;
    /**
     * Both firmware versions are strings, so comparing them orders them as text: "10" sorts before
     * "9".
     */
    private String server_fw_version;
    private String device_fw_version;
    private int device_platform;
    private String suffix;
    private String command;
    /**
     * A row saved without a settings list reads back with this as null.
     */
    private String setting;

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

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

    public String getModel_dfu() {
        return model_dfu;
    }

    public void setModel_dfu(String model_dfu) {
        this.model_dfu = model_dfu;
    }

    public String getServer_fw_version() {
        return server_fw_version;
    }

    public void setServer_fw_version(String server_fw_version) {
        this.server_fw_version = server_fw_version;
    }

    public String getDevice_fw_version() {
        return device_fw_version;
    }

    public void setDevice_fw_version(String device_fw_version) {
        this.device_fw_version = device_fw_version;
    }

    public int getDevice_platform() {
        return device_platform;
    }

    public void setDevice_platform(int device_platform) {
        this.device_platform = device_platform;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }
}
