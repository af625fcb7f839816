package com.galnelor.zeroner_pro.s2wifi;

import android.text.TextUtils;

import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_S2WifiConfig;

import org.litepal.crud.DataSupport;

/**
 * The WiFi scale bound to a user, kept in TB_S2WifiConfig (one row per uid): the MAC saved when
 * the bind succeeds, read by the scale screens, deleted by the unbind.
 */
public class S2WifiUtils {

    /** What a scale MAC looks like: twelve upper-case hex digits, as the bind accepts it. */
    public static final String MAC_FORMAT = "^([A-F0-9]){12}$";

    /** Saves mac as the scale of uid, replacing the one bound before. */
    public static void updateMac(long uid, String mac) {
        TB_S2WifiConfig config = new TB_S2WifiConfig();
        config.setUid(uid);
        config.setMac(mac);
        config.saveOrUpdate("uid=?", String.valueOf(uid));
    }

    /** The MAC of the scale bound to uid, or "" when none is. */
    public static String wifiScaleMac(long uid) {
        TB_S2WifiConfig config = DataSupport.where("uid=?", String.valueOf(uid)).findLast(TB_S2WifiConfig.class);
        return config == null || config.getMac() == null ? "" : config.getMac();
    }

    /** true when uid has a scale bound whose MAC has the scale's form. */
    public static boolean s2WifiConfigMacIsOK(long uid) {
        String mac = wifiScaleMac(uid);
        return !TextUtils.isEmpty(mac) && mac.matches(MAC_FORMAT);
    }
}
