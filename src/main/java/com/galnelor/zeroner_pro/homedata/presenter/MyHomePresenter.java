/*
 * Loads the current user's activity, heart, sleep and fatigue figures for a given date from local
 * storage and pushes each result to the home view through its refresh callbacks. Every query is
 * keyed by the user id from the UserConfig singleton; the activity and hourly heart queries are
 * also keyed by the configured device source. Each public get method stands alone and calls the
 * view directly, with no required order between them. The private helpers turn per-hour JSON
 * minute lists into 48 half-hour heart averages.
 */
package com.galnelor.zeroner_pro.homedata.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnelor.zeroner_pro.SQLiteTable.TB_61_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner_pro.history.heartdetails.data.HeartDayData;
import com.galnelor.zeroner_pro.homedata.contract.HomeDataContract;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.network.DataUtil;
import com.galnelor.zeroner_pro.util.NewUtil;
import com.galnelor.zeroner_pro.util.Utils;

import java.util.List;

import org.litepal.crud.DataSupport;

public class MyHomePresenter implements HomeDataContract.HomeDataPresenter {
    private Context mContext;

    /**
     * Receives every result this presenter produces.
     */
    private HomeDataContract.HomeDataView homeView;

    public MyHomePresenter(Context context, HomeDataContract.HomeDataView homeView) {
        this.mContext = context;
        this.homeView = homeView;
    }


    @Override
    public void getWeatherData() {

    }


    @Override
    public void getActivityData(DateUtil date) {
        long uid = UserConfig.getInstance().getNewUID();
        String dataFrom = UserConfig.getInstance().getSleepDevice();
        TB_v3_walk walk = DataUtil.queryWalks(uid, date.getSyyyyMMddDate(), dataFrom);
        // Default goal of 10000 steps, kept when the configured target is empty or fails to parse.
        int goalStep = 10000;
        try {
            if (!TextUtils.isEmpty(UserConfig.getInstance().getTaget_step())) {
                goalStep = Integer.parseInt(UserConfig.getInstance().getTaget_step());
            } else {
                goalStep = 10000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The (int) cast truncates toward zero if the calorie value is fractional, e.g. 123.9
        // becomes 123.
        homeView.refreshActivity(walk.getStep(), (int) walk.getCalorie(), goalStep);

    }


    @Override
    public void getHeartData(int year, int month, int day) {


        long uid = UserConfig.getInstance().getNewUID();
        // The age-based maximum heart rate is passed into the day summary.
        int heart = NewUtil.getMaxHeart(NewUtil.getAge(uid));
        HeartDayData dayData = NewUtil.getDayHeart(uid, year, month, day, heart);
        // The flag sent to the view is true only when the first entry of the day's average array
        // is above zero; the heart and last-heart values are sent either way.
        if (dayData.getAveHeart()[0] > 0) {
            homeView.refreshHeart(dayData.getHeart(), dayData.getLastHeart(), true);
        } else {
            homeView.refreshHeart(dayData.getHeart(), dayData.getLastHeart(), false);
        }
    }

    /**
     * Builds today's 48 half-hour heart averages: slots 2h and 2h+1 hold the first and second half
     * of hour h, and hours with no record stay 0.
     */
    private int[] getHourHeart() {
        DateUtil dateUtil = new DateUtil();
        String dataFrom = UserConfig.getInstance().getSleepDevice();
        List<TB_v3_heartRate_data_hours> list = NewUtil.getHeartHour(UserConfig.getInstance().getNewUID(), dateUtil.getYear(), dateUtil.getMonth(), dateUtil.getDay(), dataFrom);

        int size = list.size();
        int[] aveHeart = new int[48];
        if (list.size() > 0) {
            int j = 0;
            int average = 0;
            // Two-pointer walk: i steps through hours 0 to 23 while j steps through the records, a
            // pairing that expects records sorted by ascending hour.
            for (int i = 0; i < 24; i++) {
                if (j > list.size() - 1) {
                    break;
                }
                // While i is below the current record's hour, nothing is written and that hour's
                // slots stay 0.
                if (i >= list.get(j).getHours()) {
                    if (i == list.get(j).getHours()) {
                        int[] hours = getAverageHeart(list.get(j).getDetail_data());
                        aveHeart[i * 2] = hours[0];
                        aveHeart[i * 2 + 1] = hours[1];
                        if (aveHeart[0] + hours[1] > 0) {
                            average++;
                        }
                        j++;
                    } else {
                        // A record whose hour is behind i is skipped: j advances and i-- retries
                        // the same hour. Trace for records at hours 3, 3, 5: i=3 fills hour 3 and
                        // j becomes 1; at i=4 the second hour-3 record is behind, so j becomes 2
                        // and hour 4 is retried; it is below 5, so its slots stay 0 and i=5 fills
                        // hour 5.
                        if (j < size) {
                            j++; i--;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        return aveHeart;
    }

    /**
     * Parses a JSON array of up to 60 per-minute readings and returns the integer means of minutes
     * 0-29 and 30-59. Only values strictly between 30 and 220 count, and a half with no such value
     * stays 0. E.g. [70, null, 25, 80] gives {75, 0}.
     */
    private int[] getAverageHeart(String detail_data) {
        Log.d("testHeart", "Integer is: " + detail_data);
        Gson gson = new Gson();
        int[] aveHeart = new int[2];
        try {
            // Malformed or null input makes the parse or the size call throw; the catch below then
            // returns {0, 0}.
            List<Integer> heartList = gson.fromJson(detail_data, new TypeToken<List<Integer>>() {
            }.getType());
            int firstNum = 0;
            int lenghtNum = 0;
            int firstAve = 0;
            int lenghtAve = 0;
            for (int i = 0; i < 60 && i < heartList.size(); i++) {
                // JSON nulls are skipped so auto-unboxing in the comparisons below cannot throw.
                if (heartList.get(i) == null) {
                    continue;
                }
                if (heartList.get(i) > 30 && heartList.get(i) < 220) {
                    if (i < 30) {
                        firstAve += heartList.get(i);
                        firstNum++;
                    } else {
                        lenghtAve += heartList.get(i);
                        lenghtNum++;
                    }
                }
            }
            if (firstNum > 0) {
                // Integer division truncates, e.g. readings 70 and 71 average to 70.
                aveHeart[0] = firstAve / firstNum;
            }
            if (lenghtNum > 0) {
                aveHeart[1] = lenghtAve / lenghtNum;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return aveHeart;
    }

    @Override
    public void getSleepData(DateUtil date) {
        Utils.deleteSleep();
        List<TB_v3_sleep_data> listSleep = Utils.getSleepList(date);

        // The v3 sleep table is tried first. Only when it is empty does the code fall back to the
        // first downloaded sleep row, parsed in the new or old format as DataUtil.isNewSleep
        // decides. Null is sent when both sources are empty.
        if (listSleep.size() > 0) {
            homeView.refreshSleep(DataUtil.sleepDetail(listSleep));

        } else {
            List<TB_SLEEP_DOWNLOAD_DATA> list = DataUtil.getDataFromSqlite(date);
            if (list.size() <= 0) {
                homeView.refreshSleep(null);
            } else {
                if (DataUtil.isNewSleep(list.get(0))) {
                    homeView.refreshSleep(DataUtil.newSleepDetail(list.get(0)));
                } else {
                    homeView.refreshSleep(DataUtil.sleepDetail(DataUtil.thisToTB_v3_sleep_dataList(list.get(0))));
                }
            }
        }
    }


    @Override
    public void getFatigue(int year, int month, int day) {
        long uid = UserConfig.getInstance().getNewUID();
        // Filters by user, date and bpm_hr above 0, orders by time descending and takes the first
        // row, so the newest positive reading wins. LitePal takes its arguments as strings, hence
        // the "" + concatenations.
        TB_61_data tb_61_data = DataSupport.where("uid=? and year=? and month=? and day=? and bpm_hr>?", "" + uid, "" + year, "" + month, "" + day, "0").order("time desc").findFirst(TB_61_data.class);
        // With no matching row the view is not refreshed at all.
        if (tb_61_data != null) {
            // Zero-padded HH:mm, e.g. hour 7 and minute 5 give "07:05".
            String hour = String.format("%02d", tb_61_data.getHour()) + ":" + String.format("%02d", tb_61_data.getMin());
            homeView.refreshFatigue(tb_61_data.getBpm_hr(), hour);
        }
    }
}
