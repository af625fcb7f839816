package com.galnelor.zeroner_pro.biz.V3SportDataBiz;

import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner_pro.moldel.version_3.Detail_data;
import com.google.gson.Gson;

import org.litepal.crud.DataSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-day sums over the band's sport segments of every type (TB_v3_sport_data).
 */
public class V3_sport_type_data_biz {

    /**
     * The steps ("steps", from each segment's detail_data) and calories ("calories", whole kcal)
     * of all of uid's segments on the day; 0 each when there are none.
     */
    public static Map<String, Integer> queryDataFromTB(String uid, int year, int month, int day) {
        List<TB_v3_sport_data> list = DataSupport.where("uid=? and year=? and month=? and day=?",
                uid, "" + year, "" + month, "" + day).find(TB_v3_sport_data.class);
        Gson gson = new Gson();
        int steps = 0;
        float calories = 0;
        for (TB_v3_sport_data data : list) {
            Detail_data detail = gson.fromJson(data.getDetail_data(), Detail_data.class);
            if (detail != null) {
                steps += detail.getStep();
            }
            calories += data.getCalorie();
        }
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("steps", steps);
        map.put("calories", (int) calories);
        return map;
    }
}
