/*
 * Makes one GET to the firmware-upgrade endpoint with the user id as the uid parameter, then hands
 * the raw response text to the optional Callback. The response text is returned directly, so the
 * request blocks the thread that runs task(). On any exception the callback gets the fixed text
 * "DownloadUpgradeTask Error" instead.
 */
package com.galnelor.zeroner_pro.task.v3_task;

import com.galnelor.zeroner_pro.network.Caller;
import com.galnelor.zeroner_pro.task.ITask;
import com.galnelor.zeroner_pro.util.Constants;
import com.galnelor.zeroner_pro.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 从服务器获取是否有新的固件升级包
 */

public class DownloadUpgradeTask implements ITask {

    String uid;

    public DownloadUpgradeTask(String uid) {
        this.uid = uid;
    }

    public Callback getCallBack() {
        return callBack;
    }

    public void setCallBack(Callback callBack) {
        this.callBack = callBack;
    }

    public interface Callback {

        void sendMessage(String message);

    }

    /**
     * Optional; while it is null, the reply is only logged and errors are only printed.
     */
    Callback callBack;// 回调接口

    @Override
    public void task() {
        try {
            String serviceurl = Constants.UPGRADE_DOWNLOAD;
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("uid", uid);
            LogUtil.i("uid" + uid);
            // The parameters are encoded as utf-8, and the full reply text is logged before it is
            // passed on.
            String responseText = Caller.sendGetRequest(serviceurl, map, "utf-8");
            LogUtil.i("responseText", responseText);

            if (callBack != null) {
                callBack.sendMessage(responseText);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.sendMessage("DownloadUpgradeTask Error");
            }
        }

    }

}
