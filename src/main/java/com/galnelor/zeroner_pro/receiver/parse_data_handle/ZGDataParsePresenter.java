package com.galnelor.zeroner_pro.receiver.parse_data_handle;

import android.content.Context;

import com.galnelor.zeroner_pro.SQLiteTable.zg.ZG_BaseInfo;

import org.litepal.crud.DataSupport;

/**
 * Data from a ZG band (SDK type 3). Its hardware information (the answer to getHardwareFeatures,
 * ZGHardwareInfo JSON) is kept in ZG_BaseInfo under "key_hardinfo"; its other data comes in the
 * band's data types and is parsed as the band's.
 */
public class ZGDataParsePresenter {
    public static final int Type = 3;
    /** Data type of the hardware information. */
    public static final int TYPE_HARDWARE_INFO = 0x67;
    public static final String KEY_HARDWARE_INFO = "key_hardinfo";

    public static void parseProtoclData(Context context, int dataType, String data) {
        if (dataType == TYPE_HARDWARE_INFO) {
            ZG_BaseInfo info = new ZG_BaseInfo();
            info.setKey(KEY_HARDWARE_INFO);
            info.setContent(data);
            info.saveOrUpdate("key=?", KEY_HARDWARE_INFO);
        } else {
            IwownDataParsePresenter.parseProtoclData(context, dataType, data);
        }
    }

    /** The information kept under key, or null. */
    public static ZG_BaseInfo getZGBaseInfoByKey(String key) {
        return DataSupport.where("key=?", key).findFirst(ZG_BaseInfo.class);
    }
}
