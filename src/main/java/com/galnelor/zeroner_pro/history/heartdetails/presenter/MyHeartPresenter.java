/*
 * Loads one day of heart-rate data for the history screen, first downloading the month from the
 * server when it is not yet marked as downloaded, and uploads locally stored heart data.
 * getHeartData records the requested date and maxHeart in fields. It then either reads the local
 * tables at once or starts a chain of two download requests. Their completion is handled by
 * downEndListener, which ends by calling setData to push the day's figures to the view. Because
 * the listener reads the shared fields, it acts on the most recently requested date. setNoShow
 * stops the chain, and uploadHeart sends two kinds of stored records on its own thread.
 */
package com.galnelor.zeroner_pro.history.heartdetails.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnelor.zeroner_pro.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner_pro.history.heartdetails.HeartBiz;
import com.galnelor.zeroner_pro.history.heartdetails.contract.HeartContract;
import com.galnelor.zeroner_pro.history.heartdetails.data.HeartDayData;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.HeartDownData1;
import com.galnelor.zeroner_pro.moldel.retrofit_send.HeartHoursData;
import com.galnelor.zeroner_pro.moldel.retrofit_send.HeartHoursSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.HeartUpSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SportDownSend;
import com.galnelor.zeroner_pro.moldel.version_3.heartrate.HeartRateDetial;
import com.galnelor.zeroner_pro.network.DataUtil;
import com.galnelor.zeroner_pro.network.NewRetrofitSportUtil;
import com.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyHeartPresenter implements HeartContract.HeartPresenter {
    private HeartBiz heartBiz;
    private NewRetrofitSportUtil sportUtil;
    private Context mContext;
    private HeartContract.HeartView heartView;
    long uid;
    int mYear, mMonth, mDay;
    String dateTime;
    int maxHeart;


    /**
     * Cleared by setNoShow; while false, a finished first download no longer triggers the second
     * one.
     */
    private boolean isSend;

    public MyHeartPresenter(Context mContext, long uid, HeartContract.HeartView heartView) {
        this.mContext = mContext;
        this.uid = uid;
        // The listener given here receives the completion callbacks for downloads posted through
        // sportUtil.
        sportUtil = new NewRetrofitSportUtil(mContext, downEndListener, true);
        this.heartView = heartView;
        heartBiz = new HeartBiz();
        isSend = true;
    }

    @Override
    public void getHeartData(long uid, int year, int month, int day, int maxHeart) {
        this.uid = uid;
        this.mYear = year;
        this.mMonth = month;
        this.mDay = day;
        this.maxHeart = maxHeart;
        // If the month is already marked under the heart51 key, local data is shown at once with
        // isResh false. Otherwise the download chain below runs, and the view is refreshed with
        // true when it finishes.
        if (DataUtil.isDownload(uid, "heart51", year, month)) {
            setData(false);
        } else {
            dateTime = new DateUtil(year, month, day).getSyyyyMMddDate();
            // The last two characters are replaced with 01 so the request starts at the first of
            // the month; for example, a string ending in 15 ends in 01 afterwards. Strings of two
            // characters or fewer are sent unchanged.
            if (dateTime.length() > 2) {
                dateTime = dateTime.substring(0, dateTime.length() - 2);
                dateTime = dateTime + "01";
            }

            HashMap<String, Object> params = new HashMap<>();
            SportDownSend sportDownSend = new SportDownSend(uid, 31, dateTime);
            params.put("body", sportDownSend);
            // Type 16 is the first step; downEndListener handles its completion and then posts
            // type 14.
            sportUtil.postDownWork(16, params);
        }

    }

    private NewRetrofitSportUtil.onWorkEndListener downEndListener = new NewRetrofitSportUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd(int result, int loadType) {
            // Code 10404 is treated like success, so the chain carries on and the view still
            // refreshes.
            if (result == 0 || result == 10404) {
                // Marks the month under heart53 and requests type 14 for the same first-of-month
                // date; skipped once setNoShow has run.
                if (loadType == 16 && isSend) {
                    DataUtil.updataMonth(uid, "heart53", mYear, mMonth);
                    HashMap<String, Object> params = new HashMap<>();
                    SportDownSend sportDownSend = new SportDownSend(uid, 31, dateTime);
                    params.put("body", sportDownSend);
                    sportUtil.postDownWork(14, params);
                }
                if (loadType == 14) {
                    // The heart51 month flag is set only on result 0. A 10404 on this step leaves
                    // the month unmarked, so the next getHeartData for that month downloads again.
                    if (result == 0) DataUtil.updataMonth(uid, "heart51", mYear, mMonth);
                    setData(true);

                }
            } else {
                // Any other result closes the progress dialog and still shows whatever is stored
                // locally.
                sportUtil.dissMissDialog();
                setData(true);
            }
        }
    };


    @Override
    public void uploadHeart(final long uid) {
        this.uid = uid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs in order: deleteHeart first, then the hourly records, then the per-session
                // records, each upload posted as its own request.
                DataUtil.deleteHeart();
                uploadHeartHourData(); //53

                upLoadHeartRateData(); //51
            }
        }).start();
    }

    //上传53小时心率原始数据
    private void uploadHeartHourData() {
        // Builds one 1440-entry minute list per day (24 hours × 60) from the stored hourly rows of
        // the current sleep device, and posts all days in one request of type 15.
        final String dataFrom = UserConfig.getInstance().getSleepDevice();
        List<TB_v3_heartRate_data_hours> data_hourses = DataUtil.query53Upload(uid, dataFrom);
        if (data_hourses.size() > 0) {
            List<HeartHoursData> heartHourList = new ArrayList<>();
            List<Integer> mDetal = new ArrayList<>();
            // mDetal is a template of 60 zeros, one hour of empty minutes, used to fill hours that
            // have no stored row.
            for (int d = 0; d < 60; d++) {
                mDetal.add(0);
            }
            int mYear = 0;
            int mMonth = 0;
            int mDay = 0;
            Gson mGson = new Gson();

            for (int i = 0; i < data_hourses.size(); i++) {
                // Rows are handled one date at a time. The first row of each new date queries
                // every hourly row for that day, and following rows with the same date are
                // skipped, so rows of one date are expected to be adjacent.
                if (mYear != data_hourses.get(i).getYear() || mMonth != data_hourses.get(i).getMonth() || mDay != data_hourses.get(i).getDay()) {
                    List<Integer> tDetail = new ArrayList<>();
                    mYear = data_hourses.get(i).getYear();
                    mMonth = data_hourses.get(i).getMonth();
                    mDay = data_hourses.get(i).getDay();

                    List<TB_v3_heartRate_data_hours> mDayHeart = DataUtil.query53Day(uid, mYear, mMonth, mDay, dataFrom);
                    int cout = 0;
                    HeartHoursData heartHours = new HeartHoursData();
                    heartHours.setUid(uid);
                    heartHours.setData_from(dataFrom);
                    for (TB_v3_heartRate_data_hours hourData : mDayHeart) {
                        heartHours.setRecord_date(hourData.getRecord_date());
                        // cout is the next hour not yet filled. Example: rows for hours 0 and 3
                        // add nothing before hour 0 and set cout to 1; hours 1 and 2 then get 60
                        // zeros each before hour 3's data is added.
                        for (int j = cout; j < hourData.getHours(); j++) {
                            tDetail.addAll(mDetal);
                        }
                        cout = hourData.getHours() + 1;
                        // Each row's detail_data is a JSON array of integers, appended as that
                        // hour's minutes.
                        List<Integer> detail = mGson.fromJson(hourData.getDetail_data(), new TypeToken<List<Integer>>() {
                        }.getType());
                        tDetail.addAll(detail);
                    }
                    KLog.d("test53Heart", "上传53心率: cout--> " + cout);
                    // Pads with zeros or trims from the end so the list is exactly 1440 long. For
                    // example, rows up to hour 20 with 60 values each give 1260 entries, padded
                    // with 180 zeros.
                    if (tDetail.size() < 1440) {
                        for (int g = tDetail.size(); g < 1440; g++) {
                            tDetail.add(0);
                        }
                    }
                    if (tDetail.size() > 1440) {
                        for (int g = tDetail.size() - 1; g >= 1440; g--) {
                            tDetail.remove(g);
                        }
                    }
                    Log.d("test53Heart", "上传53心率:tDetail size is " + tDetail.size());
                    heartHours.setDetail(tDetail);
                    heartHourList.add(heartHours);
                }
            }

            HeartHoursSend hoursSend = new HeartHoursSend();
            hoursSend.setUid(uid);
            hoursSend.setContent(heartHourList);
            HashMap<String, Object> map4 = new HashMap<>();
            map4.put("body", hoursSend);
            NewRetrofitSportUtil sportUtil = new NewRetrofitSportUtil();
            sportUtil.postNetWork(15, map4, false);
        }
    }

    //上传51心率数据
    private void upLoadHeartRateData() {
        // Each stored row becomes one entry whose detail JSON is parsed into HeartRateDetial; the
        // uid comes from UserConfig, not the uid field. Any exception while building the list,
        // such as a parse error, is printed and nothing is sent.
        List<TB_heartrate_data> heartList = DataUtil.query51Upload(uid);
        if (heartList.size() > 0) {
            try {
                List<HeartDownData1> heartDownList = new ArrayList<>();
                for (TB_heartrate_data heartrate_data : heartList) {
                    HeartDownData1 downData1 = new HeartDownData1();
                    downData1.setUid(UserConfig.getInstance().getNewUID());
                    downData1.setStart_time(heartrate_data.getStart_time());
                    downData1.setEnd_time(heartrate_data.getEnd_time());
                    downData1.setData_from(heartrate_data.getData_from());
                    HeartRateDetial detial = new Gson().fromJson(heartrate_data.getDetail_data(), HeartRateDetial.class);
                    downData1.setDetail(detial);
                    heartDownList.add(downData1);
                }
                HashMap<String, Object> map = new HashMap<>();
                HeartUpSend heartUpSend = new HeartUpSend();
                heartUpSend.setUid(UserConfig.getInstance().getNewUID());
                heartUpSend.setContent(heartDownList);
                map.put("body", heartUpSend);
                new NewRetrofitSportUtil().postNetWork(13, map, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isResh is false when data came straight from the local tables and true after a download
     * attempt; the result code passed to the view is always 0.
     */
    private void setData(boolean isResh) {
        HeartDayData dayData = heartBiz.getDayHeart(uid, mYear, mMonth, mDay, maxHeart);
        int[] datas = heartBiz.get51Times(uid, mYear, mMonth, mDay);
        heartView.refreshView(0, dayData, datas, isResh);
    }

    /**
     * Stops the second download from being chained and cancels requests still pending on
     * sportUtil.
     */
    public void setNoShow() {
        isSend = false;
        if (sportUtil != null) {
            sportUtil.setNoShow();
            sportUtil.deleteAllCall();
        }
    }

}
