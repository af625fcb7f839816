package com.galnelor.zeroner_pro.biz;

import android.text.TextUtils;

import com.galnelor.zeroner_pro.SQLiteTable.TB_DeviceSettings;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.DeviceSettingsDownCode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * The feature table of a band model (TB_DeviceSettings, from device/downloadSetting): which
 * settings (by type) the band has, its update platform and its firmware file suffix. Without a
 * model argument it is the table of the connected band's model (UserConfig.getDeviceModel()).
 */
public class DeviceSettingsBiz {

    private static DeviceSettingsBiz instance;

    public static synchronized DeviceSettingsBiz getInstance() {
        if (instance == null) {
            instance = new DeviceSettingsBiz();
        }
        return instance;
    }

    /** The newest table stored for the connected band's model, or null. */
    public TB_DeviceSettings queryDevSettings() {
        return queryDevSettings(UserConfig.getInstance().getDeviceModel());
    }

    /** The newest table stored for the model, or null. */
    public TB_DeviceSettings queryDevSettings(String model) {
        if (TextUtils.isEmpty(model)) {
            return null;
        }
        return DataSupport.where("model=?", model).findLast(TB_DeviceSettings.class);
    }

    /** Whether a table is stored for the connected band's model. */
    public boolean query_exist() {
        return queryDevSettings() != null;
    }

    /** Whether the connected band's table lists the setting type. */
    public boolean supportSomeSetting(int type) {
        TB_DeviceSettings settings = queryDevSettings();
        if (settings == null) {
            return false;
        }
        List<DeviceSettingsDownCode.DataBean.SettingBean> list = new Gson().fromJson(settings.getSetting(),
                new TypeToken<List<DeviceSettingsDownCode.DataBean.SettingBean>>() {
                }.getType());
        if (list != null) {
            for (DeviceSettingsDownCode.DataBean.SettingBean bean : list) {
                if (bean.getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The model's update platform (2 Nordic, 3 Dialog, 4 MediaTek), 0 without a table. */
    public int getDevPlatform(String model) {
        TB_DeviceSettings settings = queryDevSettings(model);
        return settings == null ? 0 : settings.getDevice_platform();
    }

    /** The model's firmware file suffix, "" without a table. */
    public String getSuffix(String model) {
        TB_DeviceSettings settings = queryDevSettings(model);
        return settings == null || settings.getSuffix() == null ? "" : settings.getSuffix();
    }
}
