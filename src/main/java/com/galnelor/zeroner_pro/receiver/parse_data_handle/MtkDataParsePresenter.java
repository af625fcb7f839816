package com.galnelor.zeroner_pro.receiver.parse_data_handle;

import android.content.Context;

import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.task.UploadAllTask;
import com.galnelor.zeroner_pro.task.v3_task.BackgroundThreadManager_upOrdown;

/**
 * Data from a MediaTek watch (SDK type 2). The watch answers the band's commands with the band's
 * data types, so its data is parsed as the band's.
 */
public class MtkDataParsePresenter {
    public static final int Type = 2;

    public static void parseProtoclData(Context context, int dataType, String data) {
        IwownDataParsePresenter.parseProtoclData(context, dataType, data);
    }

    /** After a sync with the watch: queues the upload of every record not yet sent to the server. */
    public static void upCmdToServer() {
        BackgroundThreadManager_upOrdown.getInstance().addTask(new UploadAllTask(ZeronerApplication.getContext(), true));
    }
}
