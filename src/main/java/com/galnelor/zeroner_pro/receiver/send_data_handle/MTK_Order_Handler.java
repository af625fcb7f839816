package com.galnelor.zeroner_pro.receiver.send_data_handle;

import android.content.Context;

import com.galnelor.zeroner_pro.moldel.SyncData;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;

/**
 * What a MediaTek watch gets on connecting besides the band's commands: the EPO (GPS assistance)
 * file, written at most once a day. The time of the last complete write is kept in V3_userConfig
 * (set when the write ends, cleared when another band connects).
 */
public class MTK_Order_Handler {
    private static final long EPO_INTERVAL = 24 * 60 * 60 * 1000L;

    public static void initOrderSend(Context context) {
        long last = V3_userConfig.getInstance(context).getLast_epo_time();
        if (System.currentTimeMillis() - last >= EPO_INTERVAL) {
            SyncData.getInstance().setEpo();
        }
    }
}
