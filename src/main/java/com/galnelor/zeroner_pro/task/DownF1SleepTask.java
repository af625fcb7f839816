/*
 * Asks the server to send down sleep data for one date, keeping a TB_http_manage row per user,
 * date, sleep device and type downF1Sleep as a record of that request. task returns early if a row
 * with upload 1 exists for that key, saves an upload 0 row if none is pending, then optionally
 * waits and posts the request through RetrofitUserUtil with code 38.
 */
package com.galnelor.zeroner_pro.task;

import com.galnelor.zeroner_pro.SQLiteTable.TB_http_manage;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_send.F1SleepSend;
import com.galnelor.zeroner_pro.network.RetrofitUserUtil;

import java.util.HashMap;

import org.litepal.crud.DataSupport;

/**
 * 通知服务器下发大糖果睡眠数据
 * isWait //是否需要延迟
 * date  //下载日期
 */
public class DownF1SleepTask implements ITask {

    /**
     * When true, task blocks its calling thread for 20 seconds before sending.
     */
    private boolean isWait;
    private String date;


    public DownF1SleepTask(boolean isWait, String date) {
        this.isWait = isWait;
        this.date = date;
    }

    @Override
    public void task() {
        // A null date ends task before any database or network work.
        if (date == null) return;
        //查询 同一天、同一Uid 中是否已有完成的记录，有的话不继续请求
        //查询 同一天、同一Uid库里 有没有这天进行中的记录，！没有 就缓存起来
        if (DataSupport.isExist(TB_http_manage.class, "uid=? and date=? and data_from=? and type=? and upload=?",
                "" + UserConfig.getInstance().getNewUID(),
                date,
                "" + UserConfig.getInstance().getSleepDevice(),
                "downF1Sleep",
                "1")) {
            return;
        }
        // The pending row is saved only once per key, but the request below is still sent when
        // such a row already exists, so a pending date is requested again on every run.
        if (!DataSupport.isExist(TB_http_manage.class, "uid=? and date=? and data_from=? and type=? and upload=?",
                ""+UserConfig.getInstance().getNewUID(),
                date,
                "" + UserConfig.getInstance().getSleepDevice(),
                "downF1Sleep",
                "0")) {
            TB_http_manage manage = new TB_http_manage();
            manage.setDate(date);
            manage.setUid(UserConfig.getInstance().getNewUID());
            manage.setType("downF1Sleep");
            manage.setUpload(0);
            manage.setData_from("" + UserConfig.getInstance().getSleepDevice());
            manage.save();
        }


        if (isWait) {//判断是否需要等待
            try {
                // 1000 * 20 ms is 20 seconds; an interruption is swallowed and the request is sent
                // at once.
                Thread.sleep(1000 * 20);
            } catch (Exception e) {
            }
        }
        RetrofitUserUtil userUtil = new RetrofitUserUtil();
        userUtil.setShow(false);
        HashMap<String, Object> map = new HashMap<>();
        F1SleepSend f1SleepSend = new F1SleepSend();
        f1SleepSend.setData_from(UserConfig.getInstance().getSleepDevice());
        // heartSwitch is 1 when automatic heart rate is on in UserConfig, otherwise 0.
        f1SleepSend.setHeartSwitch(UserConfig.getInstance().isAutoHr()?1:0);
        f1SleepSend.setUid(UserConfig.getInstance().getNewUID());
        f1SleepSend.setRecordDate(date);
        map.put("body", f1SleepSend);
        userUtil.postNetWork(38, map);
    }

}
