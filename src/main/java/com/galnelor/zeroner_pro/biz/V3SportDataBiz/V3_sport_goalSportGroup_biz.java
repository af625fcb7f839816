/*
 * Reads and writes a user's sport goal plans in the LitePal table TB_v3_goal_sport_group, where
 * rows are keyed by uid, sport_type and goal_id. The query methods sum a calorie column, list goal
 * and week pairs, list or count the distinct sport types planned for one weekday, and return raw
 * rows. Update and delete calls target rows by goal_id. Most methods catch exceptions, print them
 * and return a fallback value. Nothing is cached between calls, so each one goes straight to the
 * database.
 */
package com.galnelor.zeroner_pro.biz.V3SportDataBiz;

import android.database.Cursor;

import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_goal_sport_group;
import com.galnelor.zeroner_pro.moldel.SportTypeWeek;
import com.galnelor.zeroner_pro.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class V3_sport_goalSportGroup_biz {

    /**
     * Sums cal_field over the user's rows for one sport type; the group by clause is appended
     * inside the where text. The result falls back to 10000 when the sum is null, zero or the
     * query throws, so a sum of 0 returns 10000 while a sum of 350 returns 350.
     */
    public static int query_goal(String loginid, int sportType, String cal_field) {

        int cal_goal = 10000;
        try {
            cal_goal = 10000;
            int total_goal = cal_goal;

            Integer fromMysql = DataSupport
                    .where(" uid=? AND sport_type=? group by sport_type", loginid, "" + sportType)
                    .sum(TB_v3_goal_sport_group.class, cal_field, int.class);
            if (fromMysql != null && fromMysql != 0) {//从表中查找到了 ，如果没有就说明这个这天没有运动
                total_goal = fromMysql;
            }
            cal_goal = total_goal;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cal_goal;
    }


    /**
     * Builds one map per matching row under the keys "goal_cal" and "week". Returns an empty list
     * when there are no rows or on error.
     */
    public List<Map<String, Integer>> queryCalAndWeek(long loginid, int sportType) {
        List<Map<String, Integer>> maps = new ArrayList<>();

        try {
            List<TB_v3_goal_sport_group> all = DataSupport
                    .select("goal_calorie", "week_repeat", "sport_type")
                    .where(" uid=? and sport_type=?", "" + loginid, "" + sportType)
                    .find(TB_v3_goal_sport_group.class);

            if (all.size() > 0) {
                for (int i = 0; i < all.size(); i++) {
                    Map<String, Integer> map = new HashMap<>();
                    TB_v3_goal_sport_group sport_data = all.get(i);

                    // The cast truncates a fractional calorie goal, so 12.7 becomes 12.
                    int cal = (int) sport_data.getGoal_calorie();
                    int week = sport_data.getWeek_repeat();

                    map.put("goal_cal", cal);
                    map.put("week", week);

                    maps.add(map);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return maps;
    }

    public List<SportTypeWeek> querySportTypes(String loginid) {
        List<SportTypeWeek> datalist = new ArrayList<>();
        try {
            // Grouping by sport_type yields one row per type, so week_repeat comes from whichever
            // row the database picks for each group.
            List<TB_v3_goal_sport_group> listType = DataSupport.where(" uid=? group by sport_type ", loginid)
                    .find(TB_v3_goal_sport_group.class);
            if (listType.size() > 0) {
                for (int i = 0; i < listType.size(); i++) {
                    SportTypeWeek sportTypeWeek = new SportTypeWeek(listType.get(i)
                            .getSport_type(), listType.get(i).getWeek_repeat());
                    LogUtil.d("querySportTypes", sportTypeWeek.getType() + "-" + sportTypeWeek.getWeekRepeat());
                    datalist.add(sportTypeWeek);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return datalist;
    }

    public int deleteDatabyId(long sportid) {
        // Matches on goal_id alone, without a uid filter. This method has no try block, so
        // database errors reach the caller.
        int delcount = DataSupport.deleteAll(TB_v3_goal_sport_group.class, " goal_id=?", "" + sportid);
        return delcount;
    }

    public void updateSportPlanData(String loginid, TB_v3_goal_sport_group
            v3_goal_sportGroup, long plan_id) {

        try {
            // Writes the given object's fields to every row that matches both the uid and the
            // plan's goal_id.
            v3_goal_sportGroup.updateAll("uid = ? AND goal_id=? ",
                    loginid, "" + plan_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 某一天返回有几个运动类型的计划
     */
    public int query_count(String loginId, int week) {
        int count = 0;
        try {
            // week indexes this array from 0 for Sunday to 6 for Saturday. A value outside 0..6
            // throws, and the catch turns that into a count of 0.
            String[] week_array = new String[]{"sun_goal_cal", "mon_goal_cal", "tue_goal_cal",
                    "wed_goal_cal", "thurs_goal_cal", "fri_goal_cal", "sat_goal_cal"};

            //选择某一天的不同运动类型
            String sql = "select count(*) from (SELECT distinct sport_type as st FROM " +
                    "(select sport_type  from  tb_v3_goal_sport_group where " +
                    week_array[week] + "!=0 and uid = ?))";

            Cursor cursor = DataSupport
                    .findBySQL(sql, loginId);

            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();

        } catch (Exception e) {
            count = 0;
            e.printStackTrace();
        }

        return count;
    }

    /**
     * 选择"周几"的运动计划 (t)
     */
    public List<Integer> query_sport_plan(String loginId, int week) {
        // The result is null on any exception, including an out-of-range week, and an empty list
        // when no plan matches. Callers must handle both cases.
        List<Integer> sports = null;
        try {
            sports = new ArrayList<>();

            String[] week_array = new String[]{"sun_goal_cal", "mon_goal_cal", "tue_goal_cal",
                    "wed_goal_cal", "thurs_goal_cal", "fri_goal_cal", "sat_goal_cal"};

            //选择某一天的不同运动类型
            String sql = "Select distinct sport_type as st FROM (select sport_type from tb_v3_goal_sport_group " +
                    "where " + week_array[week] + "!=0 and uid = ?)";

            Cursor cursor = DataSupport
                    .findBySQL(sql, loginId);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int sport_type_from = cursor.getInt(0);
                    sports.add(sport_type_from);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (
                Exception e)

        {
            e.printStackTrace();
            sports = null;
        }

        return sports;
    }

    public List<TB_v3_goal_sport_group> getGoalSportList(String loginId) {
        // Returns every plan row for the user, across all sport types and weekdays, with no error
        // handling.
        List<TB_v3_goal_sport_group> find = DataSupport.where("uid=?", loginId).find(TB_v3_goal_sport_group.class);
        return find;
    }



    //查询"总"的目标运动量 (t)
    public double query_totalCal(String cal_field, String loginid) {
        double total_goal = 0d;
        try {
            // Sums across all of the user's sport types. Unlike query_goal, a zero sum stays 0
            // here and is widened to double.
            Integer fromMysql = DataSupport
                    .where(" uid=? ", loginid)
                    .sum(TB_v3_goal_sport_group.class, cal_field, int.class);
            if (fromMysql != null) {//从表中查找到了 ，如果没有就说明这个这天没有运动
                total_goal = fromMysql;
            }
        } catch (Exception e) {
            total_goal = 0d;
            e.printStackTrace();
        }
        return total_goal;
    }


}
