package com.galnelor.zeroner_pro.biz.V3SportDataBiz;

import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sport_total_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;

import org.litepal.crud.DataSupport;

/**
 * A day's totals from the band (data 0x29): the walk row (TB_v3_walk, keyed by the day at 08:00
 * in Unix seconds, as the screens look it up) and the day's total row (TB_v3_sport_total_data,
 * keyed by time_stamp = year * 10000 + month * 100 + day + uid).
 */
public class V3_sport_historyData_biz {

    /**
     * Saves the day's totals of the current user and sleep device, replacing the rows of that day.
     * The values are the number texts of CurrData_0x29.
     */
    public static void saveTBWalk(int year, int month, int day, String calories, String distances, String steps) {
        long uid = UserConfig.getInstance().getNewUID();
        String dataFrom = "" + UserConfig.getInstance().getSleepDevice();
        int step = (int) Float.parseFloat(steps);
        float calorie = Float.parseFloat(calories);

        TB_v3_walk walk = new TB_v3_walk();
        walk.setUid(uid);
        walk.setData_from(dataFrom);
        walk.setRecord_date(new DateUtil(year, month, day, 8, 0, 0).getUnixTimestamp());
        walk.setStep(step);
        walk.setCalorie(calorie);
        walk.setDistance(Float.parseFloat(distances));
        walk.set_uploaded(0);
        walk.saveOrUpdate("uid=? and data_from=? and record_date=?", "" + uid, dataFrom, "" + walk.getRecord_date());

        TB_v3_sport_total_data total = new TB_v3_sport_total_data();
        total.setUid(uid);
        total.setTime_stamp(year * 10000 + month * 100 + day + uid);
        total.setTotal_steps(step);
        total.setTotal_calorie((int) calorie);
        total.saveOrUpdate("uid=? and time_stamp=?", "" + uid, "" + total.getTime_stamp());
    }

    /** The day's total row of uid with this time_stamp, or null. */
    public static TB_v3_sport_total_data query_data_by_timeStamp(String uid, long timeStamp) {
        return DataSupport.where("uid=? and time_stamp=?", uid, "" + timeStamp).findFirst(TB_v3_sport_total_data.class);
    }
}
