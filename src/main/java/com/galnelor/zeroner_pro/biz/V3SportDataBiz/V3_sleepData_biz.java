/*
 * Turns downloaded device sleep segments into TB_v3_sleep_data rows, reads such rows back from the
 * LitePal store, and folds one night's rows into a HomeSleepData summary for the home screen.
 * f1SleepData2This first clears the stored night window for the watch date, which runs from 18:00
 * on the previous day to 18:00 on that date. It then splits the incoming segments at type-6
 * markers and wraps each group in a type-1 head row and a type-2 tail row. Every row in a group
 * carries the group's overall span in all_start/all_end. The getSleepData overloads rely on that
 * shared span to count each group once, to top up light sleep and to measure awake gaps between
 * groups.
 */
package com.galnelor.zeroner_pro.biz.V3SportDataBiz;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galnelor.zeroner_pro.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner_pro.homedata.data.HomeSleepData;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.SleepStatusFlag;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.F1SleepData;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.SleepDownData2;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.util.TimeUtil;
import com.galnelor.zeroner_pro.util.Utils;
import com.library.KLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.crud.DataSupport;

public class V3_sleepData_biz {

    public V3_sleepData_biz() {

    }

    /**
     * Counts stored rows that match the entity's date, start/end minutes and sleep type. The uid
     * and device come from UserConfig, not from the entity's own uid or data_from. Returns 0 when
     * the query throws.
     */
    public int queryDataExixt(TB_v3_sleep_data data_entity) {
        int c = 0;
        try {
            c = DataSupport.where("uid=? and year=? and month=? and day=? and start_time=? and end_time=? and data_from=? and sleep_type=?", "" + UserConfig.getInstance().getNewUID(),
                    "" + data_entity.getYear(),
                    "" + data_entity.getMonth(),
                    "" + data_entity.getDay(),
                    "" + data_entity.getStart_time(),
                    "" + data_entity.getEnd_time(),
                    "" + UserConfig.getInstance().getSleepDevice(),
                    "" + data_entity.getSleep_type()
            ).count(TB_v3_sleep_data.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;

    }

    //筛选本日数据
    public List<TB_v3_sleep_data> f1SleepData2This(F1SleepData f1SleepData, String watchDate) {

        // A single Calendar is reused to derive WEEK_OF_YEAR for each row; only year, month and
        // day are set on it each time.
        Calendar calendar = Calendar.getInstance();
        List<F1SleepData.DataBean.SleepdataBean> data = f1SleepData.getData().getD();
        // Fallback date used when watchDate cannot be parsed, because the parse below swallows its
        // exception; watchDate is read as yyyyMMdd via substrings 0-4, 4-6 and 6-8.
        int nWatchYear = 2001, nWatchMonth = 1, nWatchDay = 1;

        // Collects the list indexes of interior type-6 markers.
        List<Integer> type_6_piece = new ArrayList<>();
        List<TB_v3_sleep_data> sleep_datas_can2use = new ArrayList<>();
        // Maps the index of a closing marker, or the last index of the input, to the rows buffered
        // before it; it is iterated in sorted key order later.
        Map<Integer, List<TB_v3_sleep_data>> map_sleep = new HashMap<>();

        // With no segment list nothing is deleted, the map stays empty and an empty list is
        // returned.
        if (data != null) {
            //s = 0,1 取其中
            if ((f1SleepData.getData().getS() == 0 || f1SleepData.getData().getS() == 1) &&
                    (f1SleepData.getData().getC() == 1)) {
            } else {
                // Rejected batches return before any delete, so the stored rows for the night
                // remain as they were.
                return sleep_datas_can2use;
            }
            //取年月日
            try {
                // Year, month and day come from fixed character positions, so a shorter or
                // non-numeric string leaves the fallback values in place.
                nWatchYear = Integer.parseInt(watchDate.substring(0, 4));
                nWatchMonth = Integer.parseInt(watchDate.substring(4, 6));
                nWatchDay = Integer.parseInt(watchDate.substring(6, 8));
            } catch (Exception e) {
            }
            //删除旧数据
            DataSupport.deleteAll(TB_SLEEP_DOWNLOAD_DATA.class, "uid=? and date=?",
                    "" + UserConfig.getInstance().getNewUID(),
                    new DateUtil(nWatchYear, nWatchMonth, nWatchDay).getSyyyyMMddDate());
            //删除当日18点前的睡眠数据
            DataSupport.deleteAll(TB_v3_sleep_data.class, "uid=? and year=? and month=? and day=? and start_time<=?",
                    "" + UserConfig.getInstance().getNewUID(),
                    "" + (new DateUtil(nWatchYear, nWatchMonth, nWatchDay)).getYear(),
                    "" + (new DateUtil(nWatchYear, nWatchMonth, nWatchDay)).getMonth(),
                    "" + (new DateUtil(nWatchYear, nWatchMonth, nWatchDay)).getDay(),
                    "" + 18 * 60);
            //删除上一天18点后的睡眠数据
            DateUtil lastDay = new DateUtil(nWatchYear, nWatchMonth, nWatchDay);
            // Together with the delete above, this clears the night window before new rows are
            // built, so a repeated download replaces rows rather than duplicating them:
            // previous-day rows starting at or after 18*60 = 1080 minutes, and watch-date rows
            // starting at or before 1080.
            lastDay.addDay(-1);
            DataSupport.deleteAll(TB_v3_sleep_data.class, "uid=? and year=? and month=? and day=? and start_time>=?",
                    "" + UserConfig.getInstance().getNewUID(),
                    "" + lastDay.getYear(),
                    "" + lastDay.getMonth(),
                    "" + lastDay.getDay(),
                    "" + 18 * 60);
            //遍历整个表 发现type=6的条目时分开存存
            for (int i = 0; i < f1SleepData.getData().getD().size(); i++) {
                // Each segment has a start (A) and an end (O) time part; only the start part
                // supplies the date, so an overnight segment keeps its start day.
                F1SleepData.DataBean.SleepdataBean bro = f1SleepData.getData().getD().get(i);
                if (bro.getM() != 6) {
                    TB_v3_sleep_data tb_sleep = new TB_v3_sleep_data();
                    tb_sleep.setUid(UserConfig.getInstance().getNewUID());
                    tb_sleep.setSleep_type(bro.getM());
                    tb_sleep.setData_from("" + UserConfig.getInstance().getSleepDevice());
                    // The device sends the year as an offset from 2000, so 24 becomes 2024.
                    int temp_year = bro.getA().getY() + 2000;
                    int temp_month = bro.getA().getM();
                    int temp_day = bro.getA().getD();
                    int temp_start_hour = bro.getA().getH();
                    int temp_start_minute = bro.getA().getI();
                    int temp_end_hour = bro.getO().getH();
                    int temp_end_minuite = bro.getO().getI();

                    tb_sleep.setYear(temp_year);
                    tb_sleep.setMonth(temp_month);
                    tb_sleep.setDay(temp_day);
                    // Calendar months are 0-based, hence the -1 on the stored 1-based month.
                    calendar.set(temp_year, temp_month - 1, temp_day);
                    tb_sleep.setWeek(calendar.get(Calendar.WEEK_OF_YEAR));
                    // Times are stored as minutes since midnight, e.g. 23:30 becomes 23*60+30 =
                    // 1410.
                    tb_sleep.setStart_time(temp_start_hour * 60 + temp_start_minute);
                    tb_sleep.setEnd_time(temp_end_hour * 60 + temp_end_minuite);
                    // Activity is the duration in minutes and wraps past midnight: start 1410 and
                    // end 30 give 30 + 1440 - 1410 = 60.
                    if (tb_sleep.getStart_time() <= tb_sleep.getEnd_time()) {
                        tb_sleep.setActivity(tb_sleep.getEnd_time() - tb_sleep.getStart_time());
                    } else {
                        tb_sleep.setActivity(tb_sleep.getEnd_time() + 24 * 60 - tb_sleep.getStart_time());
                    }
                    // 0 marks the row as not yet exported; updateExportFlag sets it to 1.
                    tb_sleep.set_uploaded(0);
                    sleep_datas_can2use.add(tb_sleep);
                } else if (i != 0 && i != f1SleepData.getData().getD().size() - 1) {
                    // An interior type-6 marker closes the current group: the buffered rows are
                    // copied into a new list under key i and the buffer is emptied. A marker at
                    // index 0 or at the last index closes nothing and is simply skipped.
                    List<TB_v3_sleep_data> sleep_datas = new ArrayList<>();
                    sleep_datas.addAll(sleep_datas_can2use);
                    sleep_datas_can2use.clear();
                    map_sleep.put(i, sleep_datas);
                    type_6_piece.add(i);
                }
                //type=6有可能发生在开头和结尾，这种情况就该把后面的数据也存进去
                if (i == f1SleepData.getData().getD().size() - 1) {
                    // At the last index, whatever is still buffered (including this row unless it
                    // is a marker) becomes the final group under key size-1. For example, types
                    // [4,3,6,4,3] give key 2 = rows 0-1 and key 4 = rows 3-4.
                    List<TB_v3_sleep_data> sleep_datas = new ArrayList<>();
                    sleep_datas.addAll(sleep_datas_can2use);
                    sleep_datas_can2use.clear();
                    map_sleep.put(f1SleepData.getData().getD().size() - 1, sleep_datas);
                }
            }
        }

        //map已全部在数组中,开始添加头尾并且用于句柄保存
        sleep_datas_can2use.clear();
        // The buffer is reused as the output list. HashMap key order is unspecified, so the keys
        // are copied out and sorted to emit the groups in input order.
        Set<Integer> keys = map_sleep.keySet();
        List<Integer> keylist = new ArrayList<>();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            keylist.add((Integer) it.next());
        }
        // Subtraction is a valid comparator here because keys are small non-negative list indexes.
        Collections.sort(keylist, new Comparator<Integer>() {
            @Override
            public int compare(Integer t1, Integer t2) {
                return t1 - t2;
            }
        });
        // An empty map, from null data or a batch with no groups, yields an empty list.
        if (keylist.size() != 0) {
            for (Integer out_index : keylist) {
                List<TB_v3_sleep_data> sleep_datas = map_sleep.get(out_index);
                // Empty groups, such as two adjacent markers or a final key with nothing buffered,
                // get no head or tail and are dropped.
                if (sleep_datas.size() == 0) {
                    continue;
                }
                // The head (type 1) is a zero-length marker at the group's first start minute. It
                // spans from that start to the last row's end.
                TB_v3_sleep_data head = new TB_v3_sleep_data();
                head.setUid(UserConfig.getInstance().getNewUID());
                head.setSleep_type(1);
                head.setData_from("" + UserConfig.getInstance().getSleepDevice());
                int temp_head_year = map_sleep.get(out_index).get(0).getYear();
                int temp_head_month = map_sleep.get(out_index).get(0).getMonth();
                int temp_head_day = map_sleep.get(out_index).get(0).getDay();
                int temp_head_start_time = map_sleep.get(out_index).get(0).getStart_time();
                head.setYear(temp_head_year);
                head.setMonth(temp_head_month);
                head.setDay(temp_head_day);
                calendar.set(temp_head_year, temp_head_month - 1, temp_head_day);
                head.setWeek(calendar.get(Calendar.WEEK_OF_YEAR));
                head.setStart_time(temp_head_start_time);
                head.setEnd_time(temp_head_start_time);
                head.setActivity(0);
                head.setAll_start(temp_head_start_time);
                head.setAll_end(map_sleep.get(out_index).get(map_sleep.get(out_index).size() - 1).getEnd_time());
                head.set_uploaded(0);
                // After this insert, get(0) is the head. Its start equals the original first row's
                // start, so the tail's start below is unchanged.
                sleep_datas.add(0, head);

                // The tail (type 2) covers the whole group. Its activity wraps midnight: start
                // 1380 and end 420 give 1440 - 1380 + 420 = 480.
                TB_v3_sleep_data sole = new TB_v3_sleep_data();
                sole.setUid(UserConfig.getInstance().getNewUID());
                sole.setSleep_type(2);
                sole.setData_from("" + UserConfig.getInstance().getSleepDevice());
                int temp_sole_year = temp_head_year;
                int temp_sole_month = temp_head_month;
                int temp_sole_start_time = sleep_datas.get(0).getStart_time();
                // The tail has not been appended yet, so the last element is still the group's
                // final real segment.
                int temp_sole_end_time = sleep_datas.get(sleep_datas.size() - 1).getEnd_time();
                sole.setYear(temp_sole_year);
                sole.setMonth(temp_sole_month);
                sole.setDay(temp_head_day);
                // Takes its week from the calendar as last set for the head's date.
                sole.setWeek(calendar.get(Calendar.WEEK_OF_YEAR));
                sole.setStart_time(temp_sole_start_time);
                sole.setEnd_time(temp_sole_end_time);
                if (temp_sole_start_time <= temp_sole_end_time) {
                    sole.setActivity(temp_sole_end_time - temp_sole_start_time);
                } else {
                    sole.setActivity(24 * 60 - temp_sole_start_time + temp_sole_end_time);
                }
                sole.setAll_start(temp_sole_start_time);
                sole.setAll_end(temp_sole_end_time);
                sole.set_uploaded(0);
                sleep_datas.add(sole);
                // Copies the group span onto every inner row so that all rows of a group share one
                // all_end - all_start value. getSleepData uses that value to count the span once
                // per group.
                for (int i = 0; i < sleep_datas.size(); i++) {
                    if (i == 0 || i == sleep_datas.size() - 1) {
                        continue;
                    }
                    sleep_datas.get(i).setAll_start(temp_sole_start_time);
                    sleep_datas.get(i).setAll_end(temp_sole_end_time);
                }
                for (TB_v3_sleep_data d : sleep_datas) {
                    Log.e("dev添加头尾后的数据--" + out_index, d.toJson());

                }
                // Output per group is head, segments, tail, with groups in ascending key order.
                sleep_datas_can2use.addAll(sleep_datas);
            }

        }

        return sleep_datas_can2use;
    }

    /**
     * Counts rows whose email column equals uId and whose _uploaded is 0; returns 0 when the query
     * throws.
     */
    public int query_UPLOAD(String uId) {

        int count = 0;
        try {

            count = DataSupport.where(" email=? AND _uploaded=?", uId, "0")
                    .count(TB_v3_sleep_data.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 查询uid的某一条睡眠信息是否存在
     */
    public static int queryDataExixt(long uid, int year, int month, int day, int startTime, int endTime, int activity, int type) {
        // Matches on uid, date, times, activity, type and the current sleep device. Returns 0 if
        // the query throws.
        int c = 0;
        try {
            // Unlike the instance overload, the uid is supplied by the caller and activity is also
            // matched, while the device still comes from UserConfig.
            c = DataSupport.where(" uid=? and year=? and month=? and day=? and start_time=? and end_time=? and activity=? and sleep_type=? and data_from=?",
                    "" + uid, "" + year, "" + month, "" + day, "" + startTime, "" + endTime, "" + activity, "" + type, UserConfig.getInstance().getSleepDevice())
                    .count(TB_v3_sleep_data.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * 更新所有数据的导出标志
     */
    public void updateExportFlag(String uId) {
        try {
            // The model carries only _uploaded = 1, so updateAll writes that flag to every row of
            // the given uid.
            TB_v3_sleep_data model = new TB_v3_sleep_data();
            model.set_uploaded(1);
            model.updateAll("uid = ?", uId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the night that ends on dateUtil: previous-day rows starting at or after 1080 (18:00)
     * plus rows of dateUtil starting before 1080. For day D, a 22:15 start on D-1 (1335) and a
     * 02:00 start on D (120) are included, while a 19:00 start on D (1140) belongs to the next
     * night.
     */
    public ArrayList<TB_v3_sleep_data> new_query_sleep(String uid, DateUtil dateUtil, String device) {
        List<TB_v3_sleep_data> less = new ArrayList<>();
        String dayStr = dateUtil.getDay() + "", monthStr = dateUtil.getMonth() + "";
        // A copy is made so that addDay(-1) does not shift the caller's date.
        DateUtil lastDay = new DateUtil(dateUtil.getYear(), dateUtil.getMonth(), dateUtil.getDay());
        lastDay.addDay(-1);
        String last_drop_dayStr = lastDay.getDay() + "", last_drop_monthStr = lastDay.getMonth() + "";
        List<TB_v3_sleep_data> oneday = DataSupport.where("uid=? and data_from=? and (" +
                "(year=? and month=? and day=? and start_time>=1080) or " +
                "(year=? and month=? and day=? and start_time<1080))", uid + "", device,
                lastDay.getYear() + "", last_drop_monthStr, last_drop_dayStr,
                dateUtil.getYear() + "", monthStr, dayStr)
                .find(TB_v3_sleep_data.class);
        less.addAll(oneday);
        // The cast holds because less was created as an ArrayList.
        return (ArrayList<TB_v3_sleep_data>) less;
    }

    /**
     * Selects rows whose end instant lies within the two bounds, inclusive. The instant is
     * ((year-2000)*372 + month*31 + day)*1440 + start_time + activity. Callers must encode their
     * bounds the same way: year-2000 = 1, month 1, day 1, start 60 and activity 30 give
     * (372+31+1)*1440 + 90 = 581,850.
     */
    public List<TB_v3_sleep_data> query_sleep(String uid, String start_date_all_min, String end_date_all_max, String device) {
        List<TB_v3_sleep_data> less = new ArrayList<>();
        try {
            String sql = "select * from tb_v3_sleep_data where uid= " + uid + " and data_from like " + device
                    + " and ((((year-2000)*372+month*31+day)*1440+start_time+activity)>= " + start_date_all_min
                    + " ) and ((((year-2000)*372+month*31+day)*1440+start_time+activity)<=" + end_date_all_max + ")";
            LogUtil.d("open--->", "open---> " + sql);
            Cursor c = DataSupport.findBySQL(sql);

            // Each cursor row is copied by column name into a new entity; all_start and all_end
            // are not copied.
            if (c != null) {
                LogUtil.i("c = " + c.getCount());
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    TB_v3_sleep_data cc = new TB_v3_sleep_data();
                    cc.setUid(c.getLong(c.getColumnIndex("uid")));
                    cc.setSleep_type(c.getInt(c.getColumnIndex("sleep_type")));
                    cc.setData_from(c.getString(c.getColumnIndex("data_from")));
                    cc.setYear(c.getInt(c.getColumnIndex("year")));
                    cc.setMonth(c.getInt(c.getColumnIndex("month")));
                    cc.setDay(c.getInt(c.getColumnIndex("day")));
                    cc.setWeek(c.getInt(c.getColumnIndex("week")));
                    cc.setStart_time(c.getInt(c.getColumnIndex("start_time")));
                    cc.setEnd_time(c.getInt(c.getColumnIndex("end_time")));
                    cc.setActivity(c.getInt(c.getColumnIndex("activity")));
                    cc.set_uploaded(c.getInt(c.getColumnIndex("_uploaded")));
                    cc.setReserved(c.getInt(c.getColumnIndex("reserved")));

                    less.add(cc);
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return less;
    }

    /**
     * Reloads the day's rows through Utils.deleteSleep and Utils.getSleepList and summarises them.
     * Returns null when no rows come back.
     */
    public HomeSleepData getSleepData(Context context,DateUtil dateUtil) {
        Utils.deleteSleep();
        HomeSleepData sleepData = new HomeSleepData();
        List<TB_v3_sleep_data> less = Utils.getSleepList(dateUtil);
        if (less.size() == 0){
            return null;
        }
        // The first row's data_from fixes the source; later rows from a different source
        // (including null against non-null) are skipped entirely.
        String dataForm = null;
        int time_long_history = 0;
        int all_time = 0;
        int year_old[] = {0, 0};
        int month_old[] = {0, 0};
        int day_old[] = {0, 0};
        List<SleepDownData2> sleepDownData2s = new ArrayList<>();
        ArrayList<SleepStatusFlag> bloodOxygens = new ArrayList<>();
        int totalSleepTime = 0, deepTotal = 0, lightTotal = 0, nosleepTotal = 0, compare_start = 0, compare_end = 0;
        int all_sleep_end = -2, all_sleep_e_time = 0, total_start_time = 0, total_end_time = 0;
        boolean is_find_start = false;
        for (int i = 0; i < less.size(); i++) {
            if (i == 0) {
                dataForm = less.get(0).getData_from();
            } else if (dataForm == null && less.get(i).getData_from() != null ||
                    (dataForm != null && !dataForm.equals(less.get(i).getData_from()))
                    ) {
                continue;
            }
            // All rows of one group share the same span, so it is added to all_time only when it
            // is non-zero and differs from the previous row's span. A negative span wraps
            // midnight: all_start 1380 and all_end 420 give -960, which counts as 1440 - 1380 +
            // 420 = 480.
            int length_history = less.get(i).getAll_end() - less.get(i).getAll_start();

            if (length_history != 0 && length_history != time_long_history) {
                // A zero day marks the first-group date as not yet recorded; the [1] slots follow
                // the latest group.
                if (day_old[0] == 0) {
                    year_old[0] = less.get(i).getYear();
                    month_old[0] = less.get(i).getMonth();
                    day_old[0] = less.get(i).getDay();
                }
                year_old[1] = less.get(i).getYear();
                month_old[1] = less.get(i).getMonth();
                day_old[1] = less.get(i).getDay();
                time_long_history = length_history;
                all_time += length_history >= 0 ? length_history : 24 * 60 - less.get(i).getAll_start() + less.get(i).getAll_end();
            }

            int start_time = less.get(i).getStart_time();
            int end_time = less.get(i).getEnd_time();
            int sleep_type = less.get(i).getSleep_type();
            // Segment length in minutes, wrapping midnight in the same way as the span.
            int min = end_time - start_time >= 0 ? end_time - start_time : 24 * 60 - start_time + end_time;
            int year = less.get(i).getYear();
            int month = less.get(i).getMonth();
            int day = less.get(i).getDay();
            LogUtil.i("NewSleepActivity----", less.get(i).toJson());
            //将详细睡眠分段全部存入
            SleepDownData2 fenData = new SleepDownData2();
            // Every row, including head and tail markers, is kept as a raw st/et/type entry in
            // sleepDownData2s.
            fenData.setSt(start_time);
            fenData.setEt(end_time);
            fenData.setType(sleep_type);
            sleepDownData2s.add(fenData);

            // Only deep (type 3, state 1) and light (type 4, state 2) rows produce bars and add to
            // the sleep totals. Head, tail and other types add nothing here.
            if (sleep_type == 3) {
                bloodOxygens.add(new SleepStatusFlag(min, 1, start_time));
                deepTotal += min;
                totalSleepTime += min;
            } else if (sleep_type == 4) {
                bloodOxygens.add(new SleepStatusFlag(min, 2, start_time));
                lightTotal += min;
                totalSleepTime += min;
            }

            // The first row seeds the start. The day index year*365 + month*31 + day, times 1440
            // plus minutes, is used only to compare instants within this loop.
            if (i == 0) {
                total_start_time = start_time;
                compare_start = year * 365 + month * 31 + day;
                compare_start *= 24 * 60;
                compare_start += start_time;
            }
            // The last row's end becomes a candidate for the overall end.
            if (i == less.size() - 1) {
                if (compare_end < (year * 365 + month * 31 + day) * 24 * 60 + end_time) {
                    compare_end = (year * 365 + month * 31 + day) * 24 * 60 + end_time;
                    total_end_time = end_time;
                }
            }
            boolean sole_this = false;
            // A tail closes a group. Resetting time_long_history lets the next group count even if
            // its span equals this one. Any shortfall of deep plus light against all_time is added
            // as a light bar at the tail's end: all_time 480 with 450 counted adds 30.
            if (sleep_type == 2) {
                sole_this = true;
                time_long_history = 0;
                if (totalSleepTime < all_time) {
                    bloodOxygens.add(new SleepStatusFlag(all_time - totalSleepTime, 2, end_time));
                    totalSleepTime = all_time;

                }
                // Only the first tail may move the start, and only to a later instant.
                if (!is_find_start) {
                    is_find_start = true;
                    if (compare_start < (year * 365 + month * 31 + day) * 24 * 60 + start_time) {
                        compare_start = (year * 365 + month * 31 + day) * 24 * 60 + start_time;
                        total_start_time = start_time;
                    }
                }
                // A tail whose start is not before its end crosses midnight, so its end is placed
                // on the following day (+1 in the day index).
                if (start_time >= end_time) {
                    if (compare_end < (year * 365 + month * 31 + day + 1) * 24 * 60 + end_time) {
                        compare_end = (year * 365 + month * 31 + day + 1) * 24 * 60 + end_time;
                        total_end_time = end_time;
                    }
                } else {
                    if (compare_end < (year * 365 + month * 31 + day) * 24 * 60 + end_time) {
                        compare_end = (year * 365 + month * 31 + day) * 24 * 60 + end_time;
                        total_end_time = end_time;
                    }
                }
                // Remembers where the last group ended, so the next row can measure the awake gap.
                all_sleep_end = i;
                all_sleep_e_time = end_time;
            }
            // The row straight after a tail starts an awake bar (state 0) from the tail's end to
            // this row's start, wrapping midnight: end 1410 and start 30 give 30 - 1410 + 1440 =
            // 60. The initial -2 means no row matches before the first tail.
            if (i == all_sleep_end + 1 && !sole_this) {
                if (start_time < all_sleep_e_time) {
                    bloodOxygens.add(new SleepStatusFlag(start_time - all_sleep_e_time + 24 * 60, 0, all_sleep_e_time));
                    nosleepTotal += start_time - all_sleep_e_time + 24 * 60;
                } else {
                    bloodOxygens.add(new SleepStatusFlag(start_time - all_sleep_e_time, 0, all_sleep_e_time));
                    nosleepTotal += start_time - all_sleep_e_time;
                }
            }
            if (i == less.size() - 1) {
                if (end_time < start_time) {

                    DateUtil dateUtil1 = new DateUtil(year, month, day);
                    dateUtil1.addDay(1);
                }
            }
        }
        // When any group span was counted, any remaining shortfall is topped up again. The display
        // range is then taken from the first row's all_start and the last row's all_end. Light
        // absorbs whatever deep does not cover, so deep + light never ends below all_time.
        if (all_time > 0) {
            if (totalSleepTime < all_time) {
                bloodOxygens.add(new SleepStatusFlag(all_time - totalSleepTime, 2, total_end_time));
                totalSleepTime = all_time;
            }
            total_start_time = less.get(0).getAll_start();
            total_end_time = less.get(less.size() - 1).getAll_end();
            if (lightTotal + deepTotal < all_time) {
                lightTotal = all_time - deepTotal;
            }
        }

        LogUtil.i("NewSleepActivity----", "///startMin =" + total_start_time + "endMin=" + total_end_time);
        // Bar widths are the flag durations, in the same order as the flags; the list stays empty
        // when sleep and awake totals are both zero.
        ArrayList<Integer> bar_width_temp = new ArrayList<>();
        for (SleepStatusFlag b : bloodOxygens) {
            if (totalSleepTime + nosleepTotal != 0) {
                bar_width_temp.add(b.getTime());
            }
        }

        //睡眠清醒部分的刻度间隔格式（今天 12:30）
        if (bloodOxygens != null) {

            // Axis labels: the first bar shows the start time, the last shows the end time, and
            // all others are blank. With a single bar only the start label is written. Each bar
            // gets a fixed step value of 20.
            ArrayList<Integer> stepData = new ArrayList<Integer>();
            ArrayList<String> nonBottom = new ArrayList<String>();
            for (int i = 0; i < bloodOxygens.size(); i++) {
                if (i == 0) {
                    nonBottom.add(TimeUtil.getFormatedHM(total_start_time));
                } else if (i == bloodOxygens.size() - 1) {
                    nonBottom.add(TimeUtil.getFormatedHM(total_end_time));
                } else {
                    nonBottom.add(" ");
                }
                stepData.add(20);
            }
            sleepData.setTotalMin(totalSleepTime);
            sleepData.setTime("today 11:14");
            sleepData.setBarWidth(bar_width_temp);
            sleepData.setNonbott(nonBottom);
            sleepData.setStepData(stepData);
            sleepData.setSleepStatus(bloodOxygens);
            sleepData.setStartMin(total_start_time);
            sleepData.setEndMin(total_end_time);
            sleepData.setDeepSleepTime(deepTotal);
            sleepData.setLightSleepTime(lightTotal);
            // The awake total reported is the displayed span minus sleep time; this replaces the
            // gap sum built in the loop. A span that crosses midnight wraps: start 1380 and end
            // 420 give 480 total minutes.
            if (total_start_time > total_end_time) {
                nosleepTotal = 24 * 60 - total_start_time + total_end_time - totalSleepTime;
                sleepData.setTotalTimeIncludeNoSleep(24 * 60 - total_start_time + total_end_time);
            } else {
                nosleepTotal = total_end_time - total_start_time - totalSleepTime;
                sleepData.setTotalTimeIncludeNoSleep(total_end_time - total_start_time);
            }
            sleepData.setAwakeSleepTime(nosleepTotal);
        } else {
            return null;
        }
        return sleepData;
    }

    /**
     * Applies the same summary to a list the caller supplies, without reloading rows or collecting
     * raw segments. Returns null for a null or empty list.
     */
    public HomeSleepData getSleepData(List<TB_v3_sleep_data> sleepList) {
        HomeSleepData sleepData;
        if (sleepList == null || sleepList.size() == 0) {
            return null;
        }
        String dataForm = null;
        int time_long_history = 0;
        int all_time = 0;
        int year_old[] = {0, 0};
        int month_old[] = {0, 0};
        int day_old[] = {0, 0};
        ArrayList<SleepStatusFlag> bloodOxygens = new ArrayList<>();
        int totalSleepTime = 0, deepTotal = 0, lightTotal = 0, nosleepTotal = 0, compare_start = 0, compare_end = 0;
        int all_sleep_end = -2, all_sleep_e_time = 0, total_start_time = 0, total_end_time = 0;
        boolean is_find_start = false;
        // As in the other overload, rows whose data_from differs from the first row's value are
        // skipped.
        for (int i = 0; i < sleepList.size(); i++) {
            if (i == 0) {
                dataForm = sleepList.get(0).getData_from();
            } else if (dataForm == null && sleepList.get(i).getData_from() != null ||
                    (dataForm != null && !dataForm.equals(sleepList.get(i).getData_from()))
                    ) {
                continue;
            }
            // Each group's span is added to all_time once, on the first row where the span
            // changes. Negative spans are wrapped by 1440 minutes.
            int length_history = sleepList.get(i).getAll_end() - sleepList.get(i).getAll_start();
            if (length_history != 0 && length_history != time_long_history) {
                if (day_old[0] == 0) {
                    year_old[0] = sleepList.get(i).getYear();
                    month_old[0] = sleepList.get(i).getMonth();
                    day_old[0] = sleepList.get(i).getDay();
                }
                year_old[1] = sleepList.get(i).getYear();
                month_old[1] = sleepList.get(i).getMonth();
                day_old[1] = sleepList.get(i).getDay();
                time_long_history = length_history;
                all_time += length_history >= 0 ? length_history : 24 * 60 - sleepList.get(i).getAll_start() + sleepList.get(i).getAll_end();
            }
            int start_time = sleepList.get(i).getStart_time();
            int end_time = sleepList.get(i).getEnd_time();
            int sleep_type = sleepList.get(i).getSleep_type();
            int min = end_time - start_time >= 0 ? end_time - start_time : 24 * 60 - start_time + end_time;
            int year = sleepList.get(i).getYear();
            int month = sleepList.get(i).getMonth();
            int day = sleepList.get(i).getDay();
            LogUtil.i("NewSleepActivity----", sleepList.get(i).toJson());

            // Deep rows map to state 1 and light rows to state 2; all other types contribute no
            // bar or minutes.
            if (sleep_type == 3) {
                bloodOxygens.add(new SleepStatusFlag(min, 1, start_time));
                deepTotal += min;
                totalSleepTime += min;
            } else if (sleep_type == 4) {
                bloodOxygens.add(new SleepStatusFlag(min, 2, start_time));
                lightTotal += min;
                totalSleepTime += min;
            }

            // The first row seeds both the displayed start minute and the comparable start
            // instant.
            if (i == 0) {
                total_start_time = start_time;
                compare_start = year * 365 + month * 31 + day;
                compare_start *= 24 * 60;
                compare_start += start_time;
            }
            if (i == sleepList.size() - 1) {
                if (compare_end < (year * 365 + month * 31 + day) * 24 * 60 + end_time) {
                    compare_end = (year * 365 + month * 31 + day) * 24 * 60 + end_time;
                    total_end_time = end_time;
                }
            }
            boolean sole_this = false;
            // At each tail, a light bar is added for any shortfall against the summed group spans,
            // and that shortfall is logged. The span tracker is cleared so an equal-length next
            // group still counts.
            if (sleep_type == 2) {
                sole_this = true;
                time_long_history = 0;
                if (totalSleepTime < all_time) {
                    bloodOxygens.add(new SleepStatusFlag(all_time - totalSleepTime, 2, end_time));
                    KLog.e("NewSleepActivity---- totalSleepTime/totalTime--" + totalSleepTime + "/" + all_time);

                    totalSleepTime = all_time;

                }
                if (!is_find_start) {
                    is_find_start = true;
                    if (compare_start < (year * 365 + month * 31 + day) * 24 * 60 + start_time) {
                        compare_start = (year * 365 + month * 31 + day) * 24 * 60 + start_time;
                        total_start_time = start_time;
                    }
                }
                // An overnight tail's end is compared on the next day's index so that it outranks
                // same-day ends.
                if (start_time >= end_time) {
                    if (compare_end < (year * 365 + month * 31 + day + 1) * 24 * 60 + end_time) {
                        compare_end = (year * 365 + month * 31 + day + 1) * 24 * 60 + end_time;
                        total_end_time = end_time;
                    }
                } else {
                    if (compare_end < (year * 365 + month * 31 + day) * 24 * 60 + end_time) {
                        compare_end = (year * 365 + month * 31 + day) * 24 * 60 + end_time;
                        total_end_time = end_time;
                    }
                }
                all_sleep_end = i;
                all_sleep_e_time = end_time;
            }
            // The first non-tail row after a tail yields an awake bar from that tail's end,
            // wrapped by 1440 when it starts earlier in the clock day.
            if (i == all_sleep_end + 1 && !sole_this) {
                if (start_time < all_sleep_e_time) {
                    bloodOxygens.add(new SleepStatusFlag(start_time - all_sleep_e_time + 24 * 60, 0, all_sleep_e_time));
                    nosleepTotal += start_time - all_sleep_e_time + 24 * 60;
                } else {
                    bloodOxygens.add(new SleepStatusFlag(start_time - all_sleep_e_time, 0, all_sleep_e_time));
                    nosleepTotal += start_time - all_sleep_e_time;
                }
            }
            if (i == sleepList.size() - 1) {
                if (end_time < start_time) {

                    DateUtil dateUtil1 = new DateUtil(year, month, day);
                    dateUtil1.addDay(1);
                }
            }
        }
        // The final top-up and the range override from all_start/all_end match the other overload,
        // so both return the same figures for the same rows.
        if (all_time > 0) {
            if (totalSleepTime < all_time) {
                bloodOxygens.add(new SleepStatusFlag(all_time - totalSleepTime, 2, total_end_time));
                KLog.e("NewSleepActivity---- totalSleepTime/totalTime 2 --" + totalSleepTime + "/" + all_time);

                totalSleepTime = all_time;
            }
            total_start_time = sleepList.get(0).getAll_start();
            total_end_time = sleepList.get(sleepList.size() - 1).getAll_end();
            if (lightTotal + deepTotal < all_time) {
                lightTotal = all_time - deepTotal;
            }
        }

        LogUtil.i("NewSleepActivity----", "///startMin =" + total_start_time + "endMin=" + total_end_time);
        ArrayList<Integer> bar_width_temp = new ArrayList<>();
        for (SleepStatusFlag b : bloodOxygens) {
            if (totalSleepTime + nosleepTotal != 0) {
                bar_width_temp.add(b.getTime());
            }
        }

        //睡眠清醒部分的刻度间隔格式（今天 12:30）
        if (bloodOxygens != null) {

            ArrayList<Integer> stepData = new ArrayList<Integer>();
            ArrayList<String> nonBottom = new ArrayList<String>();
            // One label slot and one step value per bar; only the first and last slots carry
            // formatted times.
            for (int i = 0; i < bloodOxygens.size(); i++) {
                if (i == 0) {
                    nonBottom.add(TimeUtil.getFormatedHM(total_start_time));
                } else if (i == bloodOxygens.size() - 1) {
                    nonBottom.add(TimeUtil.getFormatedHM(total_end_time));
                } else {
                    nonBottom.add(" ");
                }
                stepData.add(20);
            }
            sleepData = new HomeSleepData();
            sleepData.setTotalMin(totalSleepTime);
            sleepData.setTime("today 11:14");
            sleepData.setBarWidth(bar_width_temp);
            sleepData.setNonbott(nonBottom);
            sleepData.setStepData(stepData);
            sleepData.setSleepStatus(bloodOxygens);
            sleepData.setStartMin(total_start_time);
            sleepData.setEndMin(total_end_time);
            sleepData.setDeepSleepTime(deepTotal);
            sleepData.setLightSleepTime(lightTotal);
            // The awake total is recomputed as the displayed span minus sleep, with midnight wrap
            // when start exceeds end.
            if (total_start_time > total_end_time) {
                nosleepTotal = 24 * 60 - total_start_time + total_end_time - totalSleepTime;
                sleepData.setTotalTimeIncludeNoSleep(24 * 60 - total_start_time + total_end_time);
            } else {
                nosleepTotal = total_end_time - total_start_time - totalSleepTime;
                sleepData.setTotalTimeIncludeNoSleep(total_end_time - total_start_time);
            }
            sleepData.setAwakeSleepTime(nosleepTotal);
        } else {
            return null;
        }

        return sleepData;
    }

}
