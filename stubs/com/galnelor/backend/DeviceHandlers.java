// Stand-in for the app's backend (loopback only): the feature table of a band model
// (GET device/downloadSetting?app&app_platform&model&version), the setting types the device screens show,
// with the model's update platform and firmware file suffix. A model's entry comes from the store (the data
// file; Store.putDeviceSettings), else the default table on the Nordic platform with ".hex" files.
package com.galnelor.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DeviceHandlers {

    /**
     * A band with every setting the app shows: 0-7, 9-14 (band settings), 15/16 alarms and
     * schedules, 17 sports, 18 camera, 19 sedentary, 20 firmware, 21 heart rate, 24 smart track,
     * 27 wearing hand, 28 fatigue. Not 22 (settings read back from the band).
     */
    static final int[] DEFAULT_TABLE = {0, 1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 24, 27, 28};

    /** The update platform (2 Nordic) and firmware file suffix of a model the store doesn't hold. */
    static final int DEFAULT_PLATFORM = 2;
    static final String DEFAULT_SUFFIX = ".hex";

    static void register() {
        BackendServer.route("GET", "device/downloadSetting", DeviceHandlers::downloadSetting);
    }

    static Object downloadSetting(Exchange ex) {
        String model = ex.query("model");
        if (model == null || model.trim().isEmpty()) {
            return BackendServer.ret(BackendServer.PARAMETER_ERROR);
        }
        Store.DeviceModel kept = BackendServer.store().deviceSettings(model);
        List<Map<String, Object>> setting = new ArrayList<Map<String, Object>>();
        for (int type : kept != null ? kept.setting : DEFAULT_TABLE) {
            Map<String, Object> bean = new LinkedHashMap<String, Object>();
            bean.put("type", type);
            setting.add(bean);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("app", ex.queryLong("app", 0));
        data.put("app_platform", ex.queryLong("app_platform", 0));
        data.put("model", model);
        data.put("model_dfu", model);
        data.put("version", ex.query("version"));
        data.put("suffix", kept != null ? kept.suffix : DEFAULT_SUFFIX);
        data.put("device_platform", kept != null ? kept.device_platform : DEFAULT_PLATFORM);
        data.put("command", "");
        data.put("setting", setting);
        Map<String, Object> reply = BackendServer.ret(BackendServer.OK);
        reply.put("data", data);
        return reply;
    }
}
