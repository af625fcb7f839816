/*
 * Finds a user's rows still marked unsent (_uploaded 0) for the daily full upload and later marks
 * them sent. Heart sessions, sport segments and walk days are queried oldest first; the update
 * methods cover those tables plus sleep and hourly heart, each through markSent, which flips the
 * flag for the whole user at once.
 */
package com.galnelor.zeroner_pro.biz.V3SportDataBiz;

import android.content.ContentValues;

import com.galnelor.zeroner_pro.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_walk;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * The daily full upload's queries: a user's records not sent yet, and marking them sent.
 */
public class V3_all_sport_biz {

    public List<TB_heartrate_data> queryUploadHeart(long uid) {
        // Each table is ordered by its own time column: start_time here, start_uxtime for sport,
        // record_date for walk days.
        return DataSupport.where("uid=? and _uploaded=?", "" + uid, "0").order("start_time asc").find(TB_heartrate_data.class);
    }

    public List<TB_v3_sport_data> queryUploadSport(long uid) {
        return DataSupport.where("uid=? and _uploaded=?", "" + uid, "0").order("start_uxtime asc").find(TB_v3_sport_data.class);
    }

    public List<TB_v3_walk> queryUploadWalk(long uid) {
        return DataSupport.where("uid=? and _uploaded=?", "" + uid, "0").order("record_date asc").find(TB_v3_walk.class);
    }

    public void updateTBSleep(long uid) {
        markSent(TB_v3_sleep_data.class, uid);
    }

    public void updateTBHeart(long uid) {
        markSent(TB_heartrate_data.class, uid);
    }

    public void updateTBHeartHour(long uid) {
        markSent(TB_v3_heartRate_data_hours.class, uid);
    }

    public void updateTBSport(long uid) {
        markSent(TB_v3_sport_data.class, uid);
    }

    public void updateTBWalk(long uid) {
        markSent(TB_v3_walk.class, uid);
    }

    /**
     * One LitePal update per table sets _uploaded to 1 on every row of uid that is still 0.
     */
    private static void markSent(Class<?> table, long uid) {
        ContentValues values = new ContentValues();
        values.put("_uploaded", 1);
        // Filtering on "0" means a repeated call changes no rows.
        DataSupport.updateAll(table, values, "uid=? and _uploaded=?", "" + uid, "0");
    }
}
