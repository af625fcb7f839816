/*
 * Uploads unsent health records (sleep, heart rate, hourly heart rate, sport and walk) as a chain
 * of steps driven by the counter what. uploadNext advances what and runs the matching step. A step
 * that finds records posts them through RetrofitSportUtil, whose callback onNetWorkEnd marks the
 * rows and, when isAll is set, starts the next step. A step with nothing to send calls uploadNext
 * itself when isAll is set, because no callback will arrive. Without isAll, each task call runs a
 * single step.
 */
package com.galnelor.zeroner_pro.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnelor.zeroner_pro.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner_pro.biz.V3SportDataBiz.V3_all_sport_biz;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.HeartDownData1;
import com.galnelor.zeroner_pro.moldel.retrofit_send.HeartHoursData;
import com.galnelor.zeroner_pro.moldel.retrofit_send.HeartHoursSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.HeartUpSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SleepUpNewSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SleepUpSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SportData;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SportUpSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.WalkData;
import com.galnelor.zeroner_pro.moldel.retrofit_send.WalkUpSend;
import com.galnelor.zeroner_pro.moldel.version_3.Detail_data;
import com.galnelor.zeroner_pro.moldel.version_3.heartrate.HeartRateDetial;
import com.galnelor.zeroner_pro.network.DataUtil;
import com.galnelor.zeroner_pro.network.NewRetrofitSportUtil;
import com.galnelor.zeroner_pro.network.RetrofitSportUtil;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class UploadAllTask implements ITask,RetrofitSportUtil.onWorkEndListener{
    /**
     * Index of the current step: 0 sleep, 1 heart rate, 2 hourly heart rate, 3 sport, 4 skipped, 5
     * walk. Values above 5 end the chain because no case matches.
     */
    private int what;
    private boolean isAll;
    private V3_all_sport_biz sport_biz;
    private long uid;
    /**
     * Built with this object as its listener, so every post made here ends in onNetWorkEnd.
     */
    private RetrofitSportUtil sportUtil;

    public UploadAllTask(Context context, boolean isAll) {
        this.isAll = isAll;
        // Starting at -1 makes the first uploadNext, which increments before it dispatches, run
        // step 0.
        what = -1;
        sportUtil = new RetrofitSportUtil(this);
        sport_biz = new V3_all_sport_biz();
        uid = UserConfig.getInstance().getNewUID();
    }

    public UploadAllTask(Context context, boolean isAll,int what) {
        this.isAll = isAll;
        // Storing what-1 makes task start at step what; for example, what 3 runs the sport upload
        // first.
        this.what = what-1;
        sportUtil = new RetrofitSportUtil(this);
        sport_biz = new V3_all_sport_biz();
        uid = UserConfig.getInstance().getNewUID();
    }

    public void setWhat(int what) {
        // Unlike the constructor, this stores the value as given, so the next uploadNext runs step
        // what+1.
        this.what = what;
    }

    @Override
    public void task() {
        uploadNext();
    }

    @Override
    public void onNetWorkEnd(int result) {
        // Only a result of 0 marks the records of the current step as uploaded; the sleep and
        // 0x53 hour rows of the device sent are marked by RetrofitSportUtil. With isAll, the chain
        // moves on even after a failure.
        if (result == 0){
            // what still names the step whose request just finished, since uploadNext advances it
            // only when the next step starts.
            switch (what){
                case 1:// 上传 心率完成
                    sport_biz.updateTBHeart(uid);
                    break;
                case 3: //上传运动完成
                    sport_biz.updateTBSport(uid);
                    break;
                case 5: //上传步数成功
                    sport_biz.updateTBWalk(uid);
                    break;
            }
        }if (isAll){
            uploadNext();
        }
    }

    private void uploadNext(){
        // An exception while building a step is printed and nothing is posted, so onNetWorkEnd is
        // not called and the chain stops at that step.
        try {
            what++;
            switch (what){
                case 0:
                    uploadSleepData();
                    break;
                case 1:// 上传心率
                    upLoadHeartRateData();
                    break;
                case 2://上传心率5/3数据
                    uploadHeartHourData();
                    break;
                case 3:
                    upLoadSportData();
                    break;
                case 4:
                    //不做上传
                    uploadNext();//goto 下一个上传任务
                    break;
                case 5:
                    uploadWalkData();
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void uploadSleepData(){
        List<SleepUpSend> sleepList = new ArrayList<>();
        DateUtil dateUtil = new DateUtil();
        String dataFrom = UserConfig.getInstance().getSleepDevice();
        // Checks 20 days, starting from the date DateUtil is created with and stepping back one
        // day per pass.
        for (int i = 0; i < 20; i++) {
            // A day is included only if it has a sleep row for this user and sleep device that is
            // not yet uploaded and whose end_time is below 1080.
            if (DataSupport.where("uid=? and data_from=? and _uploaded=? and end_time<? and year=? and month=? and day=?",
                    ""+uid, ""+dataFrom,  "0", "1080",""+dateUtil.getYear(),""+dateUtil.getMonth(),""+dateUtil.getDay() ).
                    find(TB_v3_sleep_data.class).size() > 0) {
                // getSleepUp may return null, in which case that day is left out of the batch.
                SleepUpSend upSend = DataUtil.getSleepUp(uid, UserConfig.getInstance().getSleepDevice(), dateUtil, false);
                if (upSend!=null)sleepList.add(upSend);
            }
            dateUtil.addDay(-1);
        }
        if (sleepList.size() > 0) {
            HashMap<String, Object> map = new HashMap<>();
            SleepUpNewSend newSend = new SleepUpNewSend();
            newSend.setUid(uid);
            newSend.setContent(sleepList);
            map.put("body", newSend);
            // All found days go out together in one request with code 11.
            sportUtil.postNetWork(11, map);
        } else {
            // With nothing to send no callback will come, so the chain is advanced here directly.
            // This recursion is also how empty steps are passed over.
            if (isAll) uploadNext();
        }
    }

    private void uploadHeartHourData() {
        // 找到库里还没有上传的数据
        String dataFrom = UserConfig.getInstance().getSleepDevice();
        List<TB_v3_heartRate_data_hours> data_hourses = DataUtil.query53Upload(uid, dataFrom);
        if (data_hourses.size() > 0) {
            List<HeartHoursData> heartHourList = new ArrayList<>();
            // Sixty zeros, used to fill one missing hour.
            List<Integer> mDetal = new ArrayList<>();
            for (int d = 0; d < 60; d++){
                mDetal.add(0);
            }
            Gson mGson = new Gson();
            int mYear = 0;
            int mMonth = 0;
            int mDay = 0;
            //遍历所有未上传的记录
            for (int i = 0;i<data_hourses.size();i++){
                // A new day starts whenever the date differs from the previous row's, so one entry
                // is built per run of same-day rows. The zero start values make the first row
                // always start a day, and a day whose rows are not adjacent in data_hourses is
                // built again.
                if (mYear != data_hourses.get(i).getYear()||mMonth != data_hourses.get(i).getMonth() || mDay != data_hourses.get(i).getDay()){
                    List<Integer> tDetail = new ArrayList<>();
                    mYear = data_hourses.get(i).getYear();
                    mMonth = data_hourses.get(i).getMonth();
                    mDay = data_hourses.get(i).getDay();
                    // The whole day is read again, including rows already uploaded, so the entry
                    // covers every stored hour of that day.
                    List<TB_v3_heartRate_data_hours> mDayHeart = DataUtil.query53Day(uid,mYear,mMonth,mDay,dataFrom);
                    int cout = 0;
                    HeartHoursData heartHours = new HeartHoursData();
                    heartHours.setUid(uid);
                    heartHours.setData_from(dataFrom);
                    for (TB_v3_heartRate_data_hours hourData:mDayHeart){
                        // record_date is overwritten by each row, so the day's entry takes the
                        // value from its last row.
                        heartHours.setRecord_date(hourData.getRecord_date());
                        // Each hour missing before this row is filled with 60 zeros, then the
                        // row's values are appended, so minute m of hour h lands at index h*60+m
                        // when each row holds 60 values. For example, rows for hours 0 and 2 give
                        // 60 values, then 60 zeros for hour 1, then 60 more values, 180 in all,
                        // with cout ending at 3.
                        for (int j = cout;j<hourData.getHours();j++){
                            tDetail.addAll(mDetal);
                        }
                        cout = hourData.getHours()+1;
                        List<Integer> detail = mGson.fromJson(hourData.getDetail_data(),
                                new TypeToken<List<Integer>>() {}.getType());
                        tDetail.addAll(detail);
                    }
                    KLog.d("test53Heart","上传53心率: cout--> "+cout);
                    // The list is padded with zeros and cut back to exactly 1440 values, one per
                    // minute of the day, so missing or extra values never change the size sent.
                    for (int d = tDetail.size();d<1440;d++){
                        tDetail.add(0);
                    }
                    if (tDetail.size()>1440){
                        for (int d = tDetail.size()-1;d>=1440;d--){
                            tDetail.remove(d);
                        }
                    }
                    heartHours.setDetail(tDetail);
                    heartHourList.add(heartHours);
                }
            }
            HeartHoursSend hoursSend = new HeartHoursSend();
            hoursSend.setUid(uid);
            hoursSend.setContent(heartHourList);
            HashMap<String, Object> map4 = new HashMap<>();
            map4.put("body", hoursSend);
            // One request with code 15 carries every day built above.
            sportUtil.postNetWork(15, map4);
        } else {
            if (isAll) uploadNext();
        }
    }

    private void upLoadHeartRateData() {
        // 找到库里还没有上传的数据
        List<TB_heartrate_data> heartList = sport_biz.queryUploadHeart(uid);
        if (heartList.size() > 0) {
            LogUtil.d("v3_heartRateData_biz", "" + heartList.size());
            List<HeartDownData1> heartDownList = new ArrayList<>();
            for (TB_heartrate_data heartrate_data : heartList) {
                // 组装数据
                HeartDownData1 downData1 = new HeartDownData1();
                downData1.setUid(uid);
                downData1.setStart_time(heartrate_data.getStart_time());
                downData1.setEnd_time(heartrate_data.getEnd_time());
                downData1.setData_from(heartrate_data.getData_from());
                // Each stored detail_data JSON string is parsed into a HeartRateDetial, so the
                // structured detail is sent rather than the raw string.
                HeartRateDetial detial = new Gson().fromJson(heartrate_data.getDetail_data(), HeartRateDetial.class);
                downData1.setDetail(detial);
                heartDownList.add(downData1);
            }
            HashMap<String, Object> map = new HashMap<>();
            HeartUpSend heartUpSend = new HeartUpSend();
            heartUpSend.setUid(uid);
            heartUpSend.setContent(heartDownList);
            map.put("body", heartUpSend);
            // Every pending heart-rate row goes out in one request with code 13.
            sportUtil.postNetWork(13, map);
        } else {
            //没有需要上传的心率，继续下一项
            if (isAll) uploadNext();
        }
    }

    private void upLoadSportData() {
        LogUtil.i("进入上传运动历史");
        List<TB_v3_sport_data> tbList = sport_biz.queryUploadSport(uid);
        if (tbList.size() > 0) {
            List<SportData> sportList = new ArrayList<>();
            for (TB_v3_sport_data tbData : tbList) {
                SportData sportData = new SportData();
                // The detail_data JSON supplies activity, distance, steps and count, while the
                // times, type, source and calorie come from the row's own columns.
                Detail_data detail_data = new Gson().fromJson(tbData.getDetail_data(), Detail_data.class);
                sportData.setUid(uid);
                sportData.setStart_time(tbData.getStart_uxtime());
                sportData.setEnd_time(tbData.getEnd_uxtime());
                sportData.setType(tbData.getSport_type());
                sportData.setActivity(detail_data.getActivity());
                sportData.setDistance(detail_data.getDistance());
                sportData.setSteps(detail_data.getStep());
                sportData.setCount(detail_data.getCount());
                sportData.setData_from(tbData.getData_from());
                // If getCalorie returns a fractional value, the cast drops the fraction, so 12.9
                // is sent as 12.
                sportData.setCalorie((int) tbData.getCalorie());
                sportList.add(sportData);
            }
            SportUpSend sportUpSend = new SportUpSend();
            sportUpSend.setUid(uid);
            sportUpSend.setContent(sportList);
            HashMap<String, Object> map = new HashMap<>();
            map.put("body", sportUpSend);
            sportUtil.postNetWork(19, map);
        } else {
            if (isAll) uploadNext();
        }
    }

    private void uploadWalkData() {
        LogUtil.i("进入上传步数");
        List<TB_v3_walk> walkList = sport_biz.queryUploadWalk(uid);
        if (walkList.size() > 0) {
            List<WalkData> walkDatas = new ArrayList<>();
            for (TB_v3_walk tbWalk : walkList) {
                WalkData data = new WalkData();
                data.setUid(uid);
                data.setCalorie(tbWalk.getCalorie());
                data.setData_from(tbWalk.getData_from());
                data.setDistance(tbWalk.getDistance());
                data.setRecord_date(tbWalk.getRecord_date());
                data.setStep(tbWalk.getStep());
                walkDatas.add(data);
            }
            WalkUpSend upSend = new WalkUpSend();
            upSend.setUid(uid);
            upSend.setContent(walkDatas);
            HashMap<String, Object> map3 = new HashMap<>();
            map3.put("body", upSend);
            // Walk is the last step: after its callback, uploadNext moves what to 6, which matches
            // no case, so the chain ends.
            sportUtil.postNetWork(21, map3);
        } else {
            if (isAll) uploadNext();
        }
    }
}
