/*
 * Holds what the server knows about one device model, on top of RetCode's shared reply fields.
 * This covers the app and platform numbers, the model and its update-mode model name, and the
 * version, suffix and command strings. It also lists the setting types the model supports. There
 * are only getters, so values come from the parsed reply alone.
 */
package com.galnelor.zeroner_pro.moldel.retrofit_gain;

import java.util.List;

/**
 * Reply of device/downloadSetting: what the server knows about a device model, with the list of
 * settings (by type) it supports. The setting list is kept as JSON in TB_DeviceSettings.
 */
public class DeviceSettingsDownCode extends RetCode {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int app;
        private int app_platform;
        private String model;
        private String model_dfu;
        private String version;
        private String suffix;
        private int device_platform;
        private String command;
        /**
         * Each entry carries only a setting type number. The list as a whole is what is kept as
         * JSON in TB_DeviceSettings.
         */
        private List<SettingBean> setting;

        public int getApp() {
            return app;
        }

        public int getApp_platform() {
            return app_platform;
        }

        public String getModel() {
            return model;
        }

        public String getModel_dfu() {
            return model_dfu;
        }

        public String getVersion() {
            return version;
        }

        public String getSuffix() {
            return suffix;
        }

        public int getDevice_platform() {
            return device_platform;
        }

        public String getCommand() {
            return command;
        }

        public List<SettingBean> getSetting() {
            return setting;
        }

        /**
         * A setting entry is read for its type number alone. Any other fields in the reply are not
         * kept.
         */
        public static class SettingBean {
            private int type;

            public int getType() {
                return type;
            }
        }
    }
}
