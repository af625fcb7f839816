/*
 * Queries and updates per-day sleep rows of TB_v2_sleep_data through LitePal, keyed by uid and by
 * year, month and day strings, and in some methods by a data source as well. Lookups either count
 * the matching rows or read the first one, and the sums add light and deep sleep time. The upload
 * pair counts a user's rows whose _uploaded is 0 and then sets every one of that user's rows to 1.
 * Most methods catch exceptions, print them and return the value they started with.
 */
package com.galnelor.zeroner_pro.biz.V3SportDataBiz;

import android.database.Cursor;

import com.galnelor.zeroner_pro.SQLiteTable.TB_v2_sleep_data;

import java.util.List;

import org.litepal.crud.DataSupport;

public class V2_sleepData_biz {
    /**
     * Returns how many rows match the user, date and source, and also returns 0 when the query
     * throws.
     */
    public int query_CONVERTED(long uid, String time_year, String time_month, String time_day,String data_from) {
        int index = 0;
        try {
            index = DataSupport.where(" uid=? and year=? and month=? and day=? and data_from=?", ""+uid, time_year, time_month, time_day,data_from)
                    .count(TB_v2_sleep_data.class);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return index;
    }

    /**
     * Only the first matching row is read, so a second row for the same day and source is ignored;
     * light 300 plus deep 120 returns 420.
     */
    public float query_TotalSleep(long uid, String year, String month, String day,String data_from) {
        float index = 0;
        try {
            List<TB_v2_sleep_data> datas = DataSupport.where(" uid=? and year=? and month=? and day=? and data_from=?", String.valueOf(uid), year, month, day,data_from).find(TB_v2_sleep_data.class);
            if (datas.size() > 0 ) {
                TB_v2_sleep_data data = datas.get(0);
                index = data.getLightSleepTime() + data.getDeepSleepTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }


    /**
     * Same count as query_CONVERTED, returned as a float.
     */
    public float query_exist(long uid, String year, String month, String day,String data_from) {
        float index = 0;
        try {
            index = DataSupport.where(" uid=? and year=? and month=? and day=? and data_from=?", String.valueOf(uid), year, month, day,data_from)
                    .count(TB_v2_sleep_data.class);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return index;
    }

    /**
     * Adds light and deep sleep from every row in that year and month whose day is at or after the
     * given one, with no upper day bound; unlike the other methods, an exception here reaches the
     * caller.
     */
    public float query_week_time(long uid, String year, String month, String day) {
        float index = 0;
        List<TB_v2_sleep_data> week_time = DataSupport.where(" UID=? AND YEAR=? AND MONTH=? AND DAY>=? "
                , String.valueOf(uid), year, month, day).find(TB_v2_sleep_data.class);
        for (int i = 0; i < week_time.size(); i++) {
            float d = week_time.get(i).getDeepSleepTime();
            index = index + (week_time.get(i).getLightSleepTime() + d);
        }

        return index;
    }

    /**
     * Writes the entity's values over every row for that user and date, across all data sources.
     */
    public void upSleepData(long uid, TB_v2_sleep_data entity, String time_year, String time_month, String time_day) {
        try {
            entity.updateAll("UID = ? AND YEAR=? AND MONTH=? AND DAY=? ", String.valueOf(uid), time_year, time_month, time_day);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Counts the user's rows still at _uploaded=0; a thrown exception returns -1, which separates
     * a failure from zero pending rows.
     */
    public int query_UPLOAD(long uid) {
        int index = 0;
        try {
            String sql = "select COUNT(*) as index_ from tb_v2_sleep_data where uid='" + String.valueOf(uid)
                    + "' AND _uploaded=0";
            Cursor c = DataSupport.findBySQL(sql);
            if (c != null && c.moveToFirst()) {
                index = c.getInt(c.getColumnIndex("index_"));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            index = -1;
        }
        return index;
    }
    /**
     * Sets _uploaded to 1 on all of the user's rows, which takes them out of the count that
     * query_UPLOAD returns.
     */
    public void updateExportFlag(long uid) {
        try {
            TB_v2_sleep_data staple = new TB_v2_sleep_data();
            staple.set_uploaded(1);
            staple.updateAll("uid = ?", "" + uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
