package com.galnelor.zeroner_pro.history.sportdetails;

import com.galnelor.zeroner_pro.SQLiteTable.TB_61_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_walk;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * The sport screens' queries on the band's sport records.
 */
public class SportBiz {

    /** uid's sport sessions not sent to the server yet, oldest first. */
    public List<TB_v3_sport_data> queryUpload(long uid) {
        return DataSupport.where("uid=? and _uploaded=?", "" + uid, "0").order("start_uxtime asc").find(TB_v3_sport_data.class);
    }

    /** uid's daily step records not sent to the server yet, oldest first. */
    public List<TB_v3_walk> queryUpWalk(long uid) {
        return DataSupport.where("uid=? and _uploaded=?", "" + uid, "0").order("record_date asc").find(TB_v3_walk.class);
    }

    /** The sessions of a day from device dataFrom, latest first (the order the day's merging needs). */
    public static List<TB_v3_sport_data> getDaySport(long uid, int year, int month, int day, String dataFrom) {
        return DataSupport.where("uid=? and year=? and month=? and day=? and data_from=?", "" + uid, "" + year, "" + month,
                "" + day, "" + dataFrom).order("start_uxtime desc").find(TB_v3_sport_data.class);
    }

    /** The sport minutes (0x61) of sportType between start and end (Unix seconds, inclusive), oldest first. */
    public static List<TB_61_data> get61SportByTime(long uid, long start, long end, int sportType) {
        return DataSupport.where("uid=? and time>=? and time<=? and sport_type=?", "" + uid, "" + start * 1000,
                "" + end * 1000, "" + sportType).order("time asc").find(TB_61_data.class);
    }
}
