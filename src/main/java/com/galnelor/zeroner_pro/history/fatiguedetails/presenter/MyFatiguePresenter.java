/*
 * Loads fatigue history for the view and uploads records not yet sent. getFatigueData asks
 * NewRetrofitSportUtil for network data; its download listener then reads local TB_fatigue_history
 * rows older than start through LitePal and passes per-day max/min summaries and point lists to
 * the view, or -1 on failure. start is shared paging state: it is set to the current time on first
 * load and then moved to the earliest loaded row's time, so the next call reads older rows.
 * uploadFatigue collects rows with upload=0 and sends them in one request.
 */
package com.galnelor.zeroner_pro.history.fatiguedetails.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnelor.zeroner_pro.SQLiteTable.TB_fatigue_history;
import com.galnelor.zeroner_pro.history.fatiguedetails.contract.FatigueContract;
import com.galnelor.zeroner_pro.history.fatiguedetails.data.DataEntity;
import com.galnelor.zeroner_pro.history.fatiguedetails.data.FatigueData;
import com.galnelor.zeroner_pro.history.fatiguedetails.data.FatigueNet;
import com.galnelor.zeroner_pro.history.fatiguedetails.data.FatigueSend;
import com.galnelor.zeroner_pro.history.sportdetails.SportBiz;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.network.NewRetrofitSportUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MyFatiguePresenter implements FatigueContract.FatiguePresenter {
    private Context mContext;
    private FatigueContract.FatigueView fatigueView;
    private NewRetrofitSportUtil sportUtil;
    private SportBiz sportBiz;
    /**
     * Exclusive upper time bound for the local history query; 0 means no page has been loaded yet.
     */
    private long start;
    private long end;
    int mYear;
    int mMonth;
    int mDay;
    String dateTime;
    private boolean isSend;
    long uid;
    DecimalFormat decimalFormat2;

    public MyFatiguePresenter(Context context, FatigueContract.FatigueView fatigueView, long uid) {
        this.mContext = context;
        this.fatigueView = fatigueView;
        // Instance field initializers run before the constructor body, so downEndListener is
        // already assigned when passed here.
        sportUtil = new NewRetrofitSportUtil(mContext, downEndListener, true);
        sportBiz = new SportBiz();
        decimalFormat2 = new DecimalFormat("0.0");
        this.uid = uid;
        isSend = true;
    }

    @Override
    public void getFatigueData(long uid) {

        // On the first call start is still 0, because initData only sets it after a download
        // finishes.
        sportUtil.getFatigueNet(uid, start);

    }

    private NewRetrofitSportUtil.onWorkEndListener downEndListener = new NewRetrofitSportUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd(int result, int loadType) {
            // 10404 is handled like success, so rows already stored locally are still shown.
            if (result == 0 || result == 10404) {
                initData(uid, 0);
            } else {
                // Passing null lists with -1 lets the view tell a failed load from an empty one.
                fatigueView.refreshView(-1, null, null, start);
            }
            // The progress dialog is dismissed in both branches.
            sportUtil.dissMissDialog();
        }
    };


    public void initData(long uid, int result) {
        if (start == 0) {
            start = System.currentTimeMillis();
        }
        List<DataEntity> ents = new ArrayList<>();
        List<List<FatigueData>> all = new ArrayList<>();
        Gson gson = new Gson();
        String dataFrom = UserConfig.getInstance().getSleepDevice();
        // time<start is strict, so the earliest row of the previous page, whose time became start,
        // is not returned again.
        List<TB_fatigue_history> historys = DataSupport.where("uid=? and data_from=? and time<?", "" + uid, dataFrom, "" + start).order("time asc").find(TB_fatigue_history.class);
        if (historys.size() > 0) {
            for (TB_fatigue_history history : historys) {
                int maxValue = 0;
                int minValue = 0;
                List<FatigueData> data = new ArrayList<>();
                List<FatigueData> retList = gson.fromJson(history.getDetail(), new TypeToken<List<FatigueData>>() {
                }.getType());
                // Walking backwards stores the points in data in reverse of their stored order
                // while finding the extremes in the same pass.
                for (int j = retList.size() - 1; j >= 0; j--) {
                    if (retList.get(j).value > maxValue) {
                        maxValue = retList.get(j).value;
                    }
                    // A minValue of 0 means unset; for values 7, 4, 9 the loop ends with max 9 and
                    // min 4.
                    if (minValue == 0 || retList.get(j).value < minValue) {
                        minValue = retList.get(j).value;
                    }
                    data.add(new FatigueData(retList.get(j).measuretime, retList.get(j).value));
                }
                DateUtil dateUtil = new DateUtil(history.getTime(), false);
                ents.add(new DataEntity(maxValue, minValue, dateUtil.getMonth() + "/" + dateUtil.getDay()));
                all.add(data);
            }
            // Rows are ordered by time ascending, so index 0 holds the earliest time, which
            // becomes the bound for the next page.
            start = historys.get(0).getTime();
        }
        // When no rows match, the view still gets empty lists and start is unchanged.
        fatigueView.refreshView(result, ents, all, start);
    }


    /**
     * Formats a minute count as zero-padded HH:MM, e.g. 125 gives 2 hours and 5 minutes, so
     * "02:05".
     */
    private String getTime(int time) {
        String mHour;
        String mMin;
        String mTime;
        int shour = time / 60;
        if (shour >= 10) {
            mHour = String.valueOf(shour);
        } else {
            mHour = "0" + String.valueOf(shour);
        }
        int smin = time % 60;
        if (smin >= 10) {
            mMin = String.valueOf(smin);
        } else {
            mMin = "0" + String.valueOf(smin);
        }
        mTime = mHour + ":" + mMin;
        return mTime;
    }

    @Override
    public void uploadFatigue(long uid) {

        String from = "" + UserConfig.getInstance().getSleepDevice();

        // upload=0 selects rows still pending; they are ordered oldest first.
        List<TB_fatigue_history> history = DataSupport
                .where("uid=? and upload=? and data_from=?", "" + uid, "" + 0, from)
                .order("time asc").find(TB_fatigue_history.class);

        if (history.size() > 0) {
            Gson gson = new Gson();
            FatigueSend send = new FatigueSend();
            send.setUid(uid);
            List<FatigueNet> fatigueNets = new ArrayList<>();
            try {
                for (int i = 0; i < history.size(); i++) {
                    FatigueNet fatigueNet = new FatigueNet();
                    // A date that does not parse as an integer throws, and the catch below then
                    // skips the whole upload.
                    fatigueNet.setRecordDate(Integer.parseInt(history.get(i).getDate()));
                    fatigueNet.setData_from(history.get(i).getData_from());
                    fatigueNet.setFatigues(gson.<List<FatigueData>>fromJson(history.get(i).getDetail(), new TypeToken<List<FatigueData>>() {
                    }.getType()));
                    fatigueNets.add(fatigueNet);
                }
                send.setDailyData(fatigueNets);
                // The earliest pending row's time is passed along with the batch.
                sportUtil.upFatigueNet(send, history.get(0).getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private NewRetrofitSportUtil.onWorkEndListener upEndListener = new NewRetrofitSportUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd(int result, int loadType) {
        }
    };

    private void setNewData() {
    }

    /**
     * Clears isSend and forwards the request to sportUtil when it exists.
     */
    public void setNoShow() {
        isSend = false;
        if (sportUtil != null) {
            sportUtil.setNoShow();
        }
    }
}
