package com.galnelor.zeroner_pro.biz.V3SportDataBiz;

import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.version_3.Detail_data;
import com.google.gson.Gson;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries on the band's sport segments (TB_v3_sport_data, band data 0x28 type 2).
 */
public class V3_sport_data_biz {

    public V3_sport_data_biz() {
    }

    /**
     * Whether uid already has a segment of this sport type with these start and end minutes on
     * this day.
     */
    public static boolean querySportTypeAndTimeExist(long uid, int sportType, int startTime, int endTime, int year, int month, int day) {
        return DataSupport.isExist(TB_v3_sport_data.class,
                "uid=? and sport_type=? and start_time=? and end_time=? and year=? and month=? and day=?",
                "" + uid, "" + sportType, "" + startTime, "" + endTime, "" + year, "" + month, "" + day);
    }

    /** Metres covered in the current user's sessions of sportType within start..end (Unix seconds). */
    public float query_distance(long start, long end, int sportType) {
        float distance = 0;
        for (Detail_data d : details(start, end, sportType)) {
            distance += d.getDistance();
        }
        return distance;
    }

    /** Minutes of activity in those sessions. */
    public int query_activity(long start, long end, int sportType) {
        int activity = 0;
        for (Detail_data d : details(start, end, sportType)) {
            activity += d.getActivity();
        }
        return activity;
    }

    /** Steps in those sessions (a session counts the larger of its step and count). */
    public int query_steps(long start, long end, int sportType) {
        int steps = 0;
        for (Detail_data d : details(start, end, sportType)) {
            steps += Math.max(d.getStep(), d.getCount());
        }
        return steps;
    }

    /** Calories (rounded) of all the current user's sessions within start..end. */
    public int query_calories(long start, long end) {
        float calorie = 0;
        for (TB_v3_sport_data row : sessions(start, end, null)) {
            calorie += row.getCalorie();
        }
        return Math.round(calorie);
    }

    /** The current user's sessions within start..end, of sportType unless it is null. */
    private List<TB_v3_sport_data> sessions(long start, long end, Integer sportType) {
        String uid = "" + UserConfig.getInstance().getNewUID();
        String from = UserConfig.getInstance().getSleepDevice();
        String cond = "uid=? and data_from=? and start_uxtime>=? and end_uxtime<=?";
        if (sportType == null) {
            return DataSupport.where(cond, uid, from, "" + start, "" + end).find(TB_v3_sport_data.class);
        }
        return DataSupport.where(cond + " and sport_type=?", uid, from, "" + start, "" + end, "" + sportType).find(TB_v3_sport_data.class);
    }

    private List<Detail_data> details(long start, long end, int sportType) {
        List<Detail_data> list = new ArrayList<>();
        Gson gson = new Gson();
        for (TB_v3_sport_data row : sessions(start, end, sportType)) {
            list.add(gson.fromJson(row.getDetail_data(), Detail_data.class));
        }
        return list;
    }
}
