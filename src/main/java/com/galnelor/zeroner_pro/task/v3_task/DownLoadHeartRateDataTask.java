/*
 * Asks the sport server for the current user's heart-rate data from a date seven days back: a
 * SportDownSend is wrapped in a map under the key "body" and posted through RetrofitSportUtil.
 * task() only sends the request, and any exception is printed and then dropped.
 */
package com.galnelor.zeroner_pro.task.v3_task;

import android.content.Context;

import com.galnelor.zeroner_pro.biz.V3HeartRateDataBiz.V3_HeartRateData_biz;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SportDownSend;
import com.galnelor.zeroner_pro.network.RetrofitSportUtil;
import com.galnelor.zeroner_pro.task.ITask;

import java.util.HashMap;

/**
 * 心率同步
 *
 */
public class DownLoadHeartRateDataTask implements ITask {

    private Context context;
    private V3_HeartRateData_biz biz;

    public DownLoadHeartRateDataTask(Context mContext) {
        super();
        this.context = mContext;
        biz = new V3_HeartRateData_biz();
    }

    @Override
    public void task() {

        try {
            DateUtil date = new DateUtil();
            // addDay(-7) moves the date back before it is formatted, so a run on day 10 of a month
            // asks from day 3.
            date.addDay(-7);
            String s = date.getSyyyyMMddDate();
            // The request is built from the current user's UID and the date seven days back: the
            // last seven days and today.
            SportDownSend downSend = new SportDownSend(UserConfig.getInstance().getNewUID(), 8, s);
            HashMap<String, Object> map3 = new HashMap<>();
            map3.put("body", downSend);
            // Whatever postNetWork returns is not used here, so task() never reads a reply.
            new RetrofitSportUtil(context).postNetWork(14, map3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
