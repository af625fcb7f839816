/*
 * Reads, replaces and reshapes downloaded sleep summaries stored as TB_SLEEP_DOWNLOAD_DATA, keyed
 * by a date string, a uid and a data source. queryDatabyDate decides whether a day must be stored
 * again and deletes the old row when a longer total arrives, while the query helpers turn stored
 * minutes into hours. The entity helpers split minute totals or second-based spans into hour and
 * minute pairs. thisToTB_v3_sleep_dataList parses the JSON segment list into TB_v3_sleep_data
 * rows, stamps each row with the span of the segment that closes its run, and drops each type-5
 * segment together with the rows that lead back to the preceding type-1 segment.
 */
package com.galnelor.zeroner_pro.biz.V3SportDataBiz;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnelor.zeroner_pro.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.SleepDownData2;
import com.library.KLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

public class V3_downSleepData_biz {

    /**
     * Overwrites every row with that date string, whatever its user or source.
     */
    public void updateDownData(TB_SLEEP_DOWNLOAD_DATA entity, String date) {
        try {
            entity.updateAll("DATE = ?", date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the caller should store the new record: either no row exists, or the
     * stored light plus deep total is below totalTime, in which case the old row is deleted first.
     * Stored 200 + 100 with totalTime 320 deletes the row and returns false, while totalTime 300
     * keeps it and returns true; an exception leaves the result true.
     */
    public boolean queryDatabyDate(String date, long uid, float totalTime, String data_from) {
        boolean exist=true;
        try {
            List<TB_SLEEP_DOWNLOAD_DATA> Dcount = DataSupport.where("date=? and uid=? and data_from=?", date,  uid + "",data_from+"").find(TB_SLEEP_DOWNLOAD_DATA.class);
            if(Dcount.size()>0) {
                float leep_time = Dcount.get(0).getLightSleepTime();
                float deep_time = Dcount.get(0).getDeepSleepTime();

                if(totalTime > (leep_time + deep_time)) {
                    DataSupport.deleteAll(TB_SLEEP_DOWNLOAD_DATA.class, "uid=? and date=? and data_from=?", "" + uid, date, data_from+"");
                    exist= false;
                }
            }else{
                exist=false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exist;
    }

    /**
     * Deletes every row for the date and user regardless of data source and returns the number
     * removed, or 0 on error.
     */
    public int  deleteDatabyDate(String time_date, long uid) {
        int delete = 0;
        try {
            new TB_SLEEP_DOWNLOAD_DATA();
            delete = DataSupport.deleteAll(TB_SLEEP_DOWNLOAD_DATA.class, " date=? and uid=? ", time_date, "" + uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delete;
    }



    /**
     * Sums the column named by title over rows for that year, month, day and email, then truncates
     * the sum to int; an error returns 0.
     */
    public int querySumData(String title, String time_year, String time_month, String time_day, String time_email) {
        int value=0;
        try {
            value = (int) DataSupport.where(" YEAR=? AND MONTH=? AND DAY=? AND EMAIL=? ",time_year, time_month, time_day, time_email).sum(TB_SLEEP_DOWNLOAD_DATA.class,title,int.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Reads only the first row for the user and date; no row or an error gives 0.
     */
    public float queryDeepsleeptimeData(long uid, String data) {
        float index = 0;
        try {

            List<TB_SLEEP_DOWNLOAD_DATA> c = DataSupport.where("uid=? and date=?", uid + "", data).find(TB_SLEEP_DOWNLOAD_DATA.class);
            if (c.size() > 0) {

                // Minutes become hours, including results under 0.1 h (below 6 minutes). For
                // example, 3 gives 0.05 and 90 gives 1.5.
                index = (c.get(0).getDeepSleepTime()) / 60.0f;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return index;

    }

    public float queryLightsleeptimeData(long uid, String data) {
        float index = 0;
        try {

            List<TB_SLEEP_DOWNLOAD_DATA> c = DataSupport.where("uid=? and date=?", uid + "", data).find(TB_SLEEP_DOWNLOAD_DATA.class);
            if (c.size() > 0) {

                // Same rule as deep sleep: 3 gives 0.05, and 150 gives 2.5.
                index = (c.get(0).getLightSleepTime()) / 60.0f;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return index;

    }




    /*------------------------------------下面是跟实体相关的--------------------------------------*/
    /**
    * @Description: 得到 年 月 日 时 分
    * @param startTime: 秒级时间戳
    */
    public int[] getYMonDHMin(long startTime) {
        // The input is seconds, hence the multiplication by 1000, and Calendar.getInstance reads
        // the fields in the device's default time zone.
        int[] ary = new int[5];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime * 1000);

        ary[0] = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so adding 1 makes January 1.
        ary[1] = calendar.get(Calendar.MONTH) + 1;
        ary[2] = calendar.get(Calendar.DAY_OF_MONTH);
        ary[3] = calendar.get(Calendar.HOUR_OF_DAY);
        ary[4] = calendar.get(Calendar.MINUTE);
        return ary;
    }

    /**
    * @Description: 得到深睡眠的小时和分钟
    * @param js: 下载的睡眠实体
    */
    public int[] getDeepSleepHourAndMin(TB_SLEEP_DOWNLOAD_DATA js) {
        int[] ary = new int[2];
        // Deep sleep is stored in minutes, so 135 gives 2 h and 15 min.
        ary[0] = (int) (js.getDeepSleepTime() / 60.0f);
        ary[1] = (int) (js.getDeepSleepTime() % 60f);
        return ary;
    }


    /**
    * @Description: 得到浅睡眠的小时和分钟
    * @param js: 下载的睡眠实体
    */
    public int[] getLightSleepHourAndMin(TB_SLEEP_DOWNLOAD_DATA js) {
        int[] ary = new int[2];
        // Same split for light sleep: 75 gives 1 h and 15 min.
        ary[0] = (int) (js.getLightSleepTime() / 60.0f);
        ary[1] = (int) (js.getLightSleepTime() % 60f);
        return ary;
    }

    /**
    * @Description: 得到清醒的小时和分钟
    * @param js: 下载的睡眠实体
    */
    public int[] getAwakeHourAndMin(TB_SLEEP_DOWNLOAD_DATA js) {
        int[] ary = new int[2];
        // Start and end are in seconds while the sleep times are in minutes, so sleep is scaled by
        // 60 before it is subtracted; a 28800 s span with 300 + 120 min of sleep leaves 3600 s,
        // which is 1 h and 0 min.
        float awakeS = js.getEnd_time() - js.getStart_time() - js.getDeepSleepTime()  * 60f - js.getLightSleepTime()* 60f;
        ary[0] = (int) (awakeS / 3600.0f);
        ary[1] = (int) ((awakeS % 3600f) / 60f);
        return ary;
    }

    /**
    * @Description: 得到dateStr,截取后 2 字节, 如 “20150119”
    * @param js: 下载的睡眠实体
    */
    public int getDayFromDateStr(TB_SLEEP_DOWNLOAD_DATA js) {
        String dateStr = js.getDate();
        // Takes the last two characters as the day; a string shorter than two characters throws
        // StringIndexOutOfBoundsException, and a non-digit tail throws NumberFormatException.
        int day = Integer.parseInt(dateStr.substring(dateStr.length() - 2, dateStr.length()));
        return day;
    }

    /**
    * @Description: 得到睡眠总共的小时数和分钟数
    * @param download_data: 下载的睡眠实体
    */
    public int[] getTotalSleepHourAndMin(TB_SLEEP_DOWNLOAD_DATA download_data) {
        int[] ary = new int[2];
        // Light and deep sleep are added before splitting, so 200 + 95 = 295 minutes gives 4 h and
        // 55 min.
        ary[0] = (int) ((download_data.getDeepSleepTime() + download_data.getLightSleepTime()) / 60.0f);
        ary[1] = (int) ((download_data.getDeepSleepTime() + download_data.getLightSleepTime()) % 60f);
        return ary;
    }

    /**
    * @Description: 删除月份不大于startMonthToDelete的数据
    * @param startMonthToDelete: 要删除的最大月份
    */
    public void deleteDataPreMonths(int startMonthToDelete){
        // The month counts from January of this year (0 is last December), so 3 removes March and before.
        DataSupport.deleteAll(TB_SLEEP_DOWNLOAD_DATA.class, "year*12+month<=CAST(? AS INTEGER)", (Calendar.getInstance().get(Calendar.YEAR) * 12 + startMonthToDelete) + "");
    }



    /**
    * @Description: 把下载的睡眠实体转换成TB_v3_sleep_data列表,并去掉放置段
    * @param download_data: 下载的睡眠实体
    */
    public List<TB_v3_sleep_data> thisToTB_v3_sleep_dataList(TB_SLEEP_DOWNLOAD_DATA download_data){
        List<TB_v3_sleep_data> tb_v3_sleep_datas =new ArrayList<>();
        Gson gson = new Gson();
        List<SleepDownData2> rs = new ArrayList<>();
        Type type = new TypeToken<ArrayList<SleepDownData2>>() {
        }.getType();
        // Each parsed element supplies a type and st and et values, and the list keeps the order
        // of the stored JSON.
        rs = gson.fromJson(download_data.getSleep_segment(), type);
        //记录类型为 2 和 5 的元素位置, 用来更新 all_start  和  all_end。
        List<Integer> type2_5_index_list =new ArrayList<>();
        for (int i = 0; i < rs.size(); i++) {

            TB_v3_sleep_data tb_v3_sleep_data =new TB_v3_sleep_data();
            // Every produced row is marked as already uploaded, and it takes its year and month
            // from the record and its day from the record's date string.
            tb_v3_sleep_data.set_uploaded(1);
            tb_v3_sleep_data.setYear(download_data.getYear());
            tb_v3_sleep_data.setMonth(download_data.getMonth());
            tb_v3_sleep_data.setDay(getDayFromDateStr(download_data));
            tb_v3_sleep_data.setSleep_type(rs.get(i).getType());

            if(rs.get(i).getType() == 2 || rs.get(i).getType() == 5){
                type2_5_index_list.add(i);
                KLog.e("licl", "睡眠段结束位置--" + i + "--" + rs.get(i).toString());
            }

            tb_v3_sleep_data.setStart_time(rs.get(i).getSt());
            tb_v3_sleep_data.setEnd_time(rs.get(i).getEt());
            // An end before the start is treated as crossing midnight on a 1440-minute day, so
            // start 1380 and end 60 give 120.
            if (tb_v3_sleep_data.getStart_time() <= tb_v3_sleep_data.getEnd_time()) {
                tb_v3_sleep_data.setActivity(tb_v3_sleep_data.getEnd_time() - tb_v3_sleep_data.getStart_time());
            } else {
                tb_v3_sleep_data.setActivity(1440 - tb_v3_sleep_data.getStart_time() + tb_v3_sleep_data.getEnd_time());
            }
            Calendar calendar = Calendar.getInstance();
            calendar.set(tb_v3_sleep_data.getYear(), tb_v3_sleep_data.getMonth() - 1, tb_v3_sleep_data.getDay());
            // Week numbering follows the default locale's Calendar rules, and all rows from one
            // record get the same week.
            tb_v3_sleep_data.setWeek(calendar.get(Calendar.WEEK_OF_YEAR));

            tb_v3_sleep_datas.add(tb_v3_sleep_data);
        }

        //设置好开始和结束
        int last_index=0;
        // Each type 2 or type 5 segment closes a run: every row from just after the previous
        // closer up to and including this one gets the closer's st and et as all_start and
        // all_end. With closers at 3 and 7, rows 0–3 take segment 3's span and rows 4–7 take
        // segment 7's, and rows after the last closer keep their defaults.
        for(Integer index:type2_5_index_list){
            for(int i=last_index;i <=index;i++){
                tb_v3_sleep_datas.get(i).setAll_start(rs.get(index).getSt());
                tb_v3_sleep_datas.get(i).setAll_end(rs.get(index).getEt());
            }
            last_index=index+1;
        }

        //找出放置段
        int sleepTypePlaced = 5;
        int sleepTypeStartSleep = 1;
        //放置段及其前面直到入睡段的index都放到这里
        ArrayList<Integer> placedIndexList = new ArrayList<>();
        // For each type-5 row, that row and every earlier row back to and including the nearest
        // type-1 row are marked for removal; if no type-1 row comes before it, the walk runs back
        // to index 0.
        for(int i=0;i<tb_v3_sleep_datas.size();i++){
            TB_v3_sleep_data tb= tb_v3_sleep_datas.get(i);
            int sleepType= tb.getSleep_type();
            if(sleepType==sleepTypePlaced){
                placedIndexList.add(i);
                for(int j=i-1;j>=0;j--){
                    int preSleepType = tb_v3_sleep_datas.get(j).getSleep_type();
                    placedIndexList.add(j);
                    if(preSleepType==sleepTypeStartSleep){
                        break;
                    }
                }
            }
        }
        //设置最终的集合
        ArrayList<TB_v3_sleep_data> newSleepList = new ArrayList<>();
        // Unmarked rows keep their order, so segment types 1,3,2,1,4,5 leave only the first three
        // rows.
        for(int i=0;i<tb_v3_sleep_datas.size();i++){
            if(!placedIndexList.contains(i)){
                newSleepList.add(tb_v3_sleep_datas.get(i));
            }
        }
        return newSleepList;
    }

    /**
    * @Description: 得到从开始到结束总共的小时数和分钟数
    * @param download_data: 下载的睡眠实体
    */
    public int[] getTotalHourAndMin(TB_SLEEP_DOWNLOAD_DATA download_data) {
        int[] ary = new int[2];
        // End minus start is in seconds, so 27000 gives 7 h and 30 min.
        float awakeS = download_data.getEnd_time() - download_data.getStart_time() ;
        ary[0] = (int) (awakeS / 3600.0f);
        ary[1] = (int) ((awakeS % 3600f) / 60f);
        return ary;
    }
}
