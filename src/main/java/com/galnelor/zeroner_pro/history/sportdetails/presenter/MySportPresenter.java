/*
 * Loads one day of a user's sport history, shapes it for the sport view, and uploads locally
 * recorded sport and step data. getSportData builds the day straight from the local database when
 * DataUtil reports the month as downloaded. Otherwise it starts a two-step download, request type
 * 22 and then type 20, whose replies arrive in downEndListener, which then builds the day. setData
 * groups consecutive records of the same type into rows, spreads each row's calories over hourly
 * slots, adds an "other" row for steps or calories the records don't cover, and hands the result
 * to refreshView. The date fields and dateTime are written by getSportData and read later by the
 * listener, so they must be set before any reply is handled.
 */
package com.galnelor.zeroner_pro.history.sportdetails.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner_pro.history.sportdetails.SportBiz;
import com.galnelor.zeroner_pro.history.sportdetails.contract.SportContract;
import com.galnelor.zeroner_pro.history.sportdetails.data.SportAllData;
import com.galnelor.zeroner_pro.history.sportdetails.data.SportDetailsData;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SportData;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SportDownSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SportUpSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.WalkData;
import com.galnelor.zeroner_pro.moldel.retrofit_send.WalkUpSend;
import com.galnelor.zeroner_pro.moldel.version_3.Detail_data;
import com.galnelor.zeroner_pro.network.DataUtil;
import com.galnelor.zeroner_pro.network.NewRetrofitSportUtil;
import com.galnelor.zeroner_pro.network.RetrofitSportUtil;
import com.galnelor.zeroner_pro.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySportPresenter implements SportContract.SportPresenter {
    private Context mContext;
    private SportContract.SportView sportView;
    private NewRetrofitSportUtil sportUtil;
    private SportBiz sportBiz;
    /**
     * Formats calories with one decimal place, e.g. 12.34 becomes "12.3".
     */
    DecimalFormat decimalFormat2;
    /**
     * Date of the latest getSportData call. Download replies carry no date, so the listener
     * rebuilds the day from these fields.
     */
    int mYear;
    int mMonth;
    int mDay;
    long uid;
    String dateTime;
    /**
     * Cleared by setNoShow. While it is false, a successful type 22 reply no longer starts the
     * type 20 request.
     */
    private boolean isSend;

    public MySportPresenter(Context mContext, SportContract.SportView view, long uid) {
        this.mContext = mContext;
        this.sportView = view;
        // downEndListener is a field initialiser, so it already holds its object when the
        // constructor body runs.
        sportUtil = new NewRetrofitSportUtil(mContext,downEndListener,true);
        sportBiz = new SportBiz();
        decimalFormat2 = new DecimalFormat("0.0");
        this.uid = uid;
        isSend = true;
    }
    @Override
    public void getSportData(long uid,int year, int month, int day,String dtime) {
        mYear = year;
        mMonth = month;
        mDay = day;
        dateTime = dtime;
        // A month already marked as downloaded is built from local tables at once. Otherwise the
        // view is refreshed only after the download replies reach downEndListener.
        if (DataUtil.isDownload(uid,"sport",year,month)){
            setData(uid,year, month, day);
        }else {
            HashMap<String,Object> hashMap = new HashMap<>();
            // The reply reaches downEndListener, where type 22 leads on to the type 20 request.
            SportDownSend downSend = new SportDownSend(uid, 31, dtime);
            hashMap.put("body",downSend);
            sportUtil.postDownWork(22,hashMap);
        }


    }
    /**
     * Turns minutes since midnight into "HH:MM" with both parts zero-padded, e.g. 75 gives "01:15"
     * and 605 gives "10:05". Values of 1440 or more give hours above 23, e.g. 1500 gives "25:00".
     */
    private String getTime(int time){
        int shour = time/60;
        String mHour = "";
        if (shour>=10)
            mHour = String.valueOf(shour);
        else
            mHour = "0"+shour;
        int smin = time%60;
        String M = "";
        if (smin >= 10)
            M = String.valueOf(smin);
        else
            M = "0"+smin;
        return mHour+":"+M;
    }

    @Override
    public void uploadSport(long uid) {
        // Called before both upload queries, so they see the tables as they stand after this call.
        DataUtil.deleteSport();
        RetrofitSportUtil retrofitSportUtil = new RetrofitSportUtil();
        /**
         *  本地数据库差运动数据,传数据到服务器.
         */
        List<TB_v3_sport_data> sportDatas = sportBiz.queryUpload(uid);
        if (sportDatas.size()>0){
            List<SportData> datas = new ArrayList<>();
            for (TB_v3_sport_data tbDatas:sportDatas){
                SportData data = new SportData();
                // Activity, distance, steps and count are stored per record as a JSON string and
                // parsed here into Detail_data.
                Detail_data detail_data = new Gson().fromJson(tbDatas.getDetail_data(),Detail_data.class);
                data.setUid(uid);
                data.setStart_time(tbDatas.getStart_uxtime());
                data.setEnd_time(tbDatas.getEnd_uxtime());
                data.setType(tbDatas.getSport_type());
                data.setActivity(detail_data.getActivity());
                data.setDistance(detail_data.getDistance());
                data.setSteps(detail_data.getStep());
                data.setCount(detail_data.getCount());
                data.setData_from(tbDatas.getData_from());
                // The cast drops the fraction, so 45.9 is sent as 45.
                data.setCalorie((int)tbDatas.getCalorie());
                datas.add(data);
            }
            SportUpSend sportUpSend = new SportUpSend();
            sportUpSend.setUid(uid);
            sportUpSend.setContent(datas);
            HashMap<String,Object> hashMap = new HashMap<>();
            hashMap.put("body",sportUpSend);
            // Sport records go as request type 19. The walk upload below is type 21 and is sent on
            // its own, even when there were no sport records.
            retrofitSportUtil.postNetWork(19,hashMap);
        }
        /**
         * 本地记录的计步数据上传到服务器
         */
        List<TB_v3_walk> walkList = sportBiz.queryUpWalk(uid);
        if (walkList.size()>0) {
            List<WalkData> walkUpData = new ArrayList<>();
            for (TB_v3_walk tb_walks:walkList){
                WalkData walkData = new WalkData();
                walkData.setUid(uid);
                walkData.setCalorie(tb_walks.getCalorie());
                walkData.setData_from(tb_walks.getData_from());
                walkData.setDistance(tb_walks.getDistance());
                walkData.setRecord_date(tb_walks.getRecord_date());
                walkData.setStep(tb_walks.getStep());
                walkUpData.add(walkData);
            }
            WalkUpSend walkUpSend = new WalkUpSend();
            walkUpSend.setUid(uid);
            walkUpSend.setContent(walkUpData);
            HashMap<String,Object> walkHash = new HashMap<>();
            walkHash.put("body",walkUpSend);
            retrofitSportUtil.postNetWork(21,walkHash);
        }
    }

    /**
     * 对sport进行加工处理到SportAllData
     * @param year 年
     * @param month 月
     * @param day 日
     */
    private void setData(long uid,int year, int month, int day) {
        SportAllData sportAllData = new SportAllData();
        /**
         * 列出这一天全部的记步.
         */
        String walkDate = new DateUtil(year,month,day).getSyyyyMMddDate();
        // The configured device value, as a string, selects which source's walk and sport rows are
        // read.
        String dataFrom = ""+ UserConfig.getInstance().getSleepDevice();
        TB_v3_walk walk = DataUtil.queryWalks(uid,walkDate, dataFrom);
        sportAllData.setSteps(walk.getStep());
        // The cast drops the fraction of the day's walk calories.
        sportAllData.setCalorie((int) walk.getCalorie());
        /**
         * 通用计算变量
         *
         */
        float allAllCal = 0;
        int allAllStep = 0;
        float allAllDis = 0;
        /**
         * 列出这天所有的运动
         *
         */
        List<TB_v3_sport_data> tbList = SportBiz.getDaySport(uid,year, month, day, dataFrom);
        /**
         * 合并变量
         */
        int sStep=0;//步数
        int sETime =0;//结束时间
        float dis = 0;//公里数
        int period = 0;//运动时长
        double cal = 0;//卡路里
        int idens = 0;
        Detail_data detail_data;
        Detail_data detail_data1;
        int size = tbList.size();//列表大小
        long sEtime = 0;
        Gson gson = new Gson();
        // A record joins a running group while it meets one of the first two conditions with the
        // next record. The group is flushed as one row in the else branch, which always handles
        // the last record, so every record lands in exactly one row.
        for (int i = 0;i<size;i++){
            detail_data = gson.fromJson(tbList.get(i).getDetail_data(),Detail_data.class);
            if (i<size - 1){
                detail_data1 = gson.fromJson(tbList.get(i+1).getDetail_data(),Detail_data.class);
            }else{
                detail_data1 = new Detail_data();
            }
            // Type 1 records merge when both have activity of at most 5 and the gap, this record's
            // start minus the next record's end, is at most 3600. That gap is positive only if the
            // list runs from latest to earliest.
            if (i<size-1
                    &&tbList.get(i).getSport_type() == 1
                    &&tbList.get(i).getSport_type() == tbList.get(i+1).getSport_type()
                    &&detail_data.getActivity()<=5
                    &&detail_data1.getActivity()<=5
                    &&tbList.get(i).getStart_uxtime()-tbList.get(i+1).getEnd_uxtime()<=3600){//判断之前的运动和之后运动间隔小于1小时

                // Steps count as the larger of step and count, e.g. step 0 and count 120 adds 120.
                if (detail_data.getStep()>detail_data.getCount())
                    sStep+=detail_data.getStep();
                else
                    sStep+=detail_data.getCount();
                dis+=detail_data.getDistance();
                period+=detail_data.getActivity();

                int sTime1 = tbList.get(i).getStart_time();
                long sUTime = tbList.get(i).getStart_uxtime();
                // Only the first record of a group supplies the group's end time and end unix
                // time.
                if (idens == 0){
                    sETime = tbList.get(i).getEnd_time();
                    sEtime = tbList.get(i).getEnd_uxtime();
                }
                idens++;
                cal += tbList.get(i).getCalorie();
            }else if (i<size - 1
                    &&tbList.get(i).getSport_type() != 1
                    &&tbList.get(i).getSport_type() == tbList.get(i+1).getSport_type()
                    &&tbList.get(i).getStart_uxtime()-tbList.get(i+1).getEnd_uxtime()<600){
                // Other types merge with no activity limit, but the gap must be under 600.
                if (detail_data.getStep()>detail_data.getCount())
                    sStep+=detail_data.getStep();
                else
                    sStep+=detail_data.getCount();
                dis+=detail_data.getDistance();
                period+=detail_data.getActivity();

                int sTime1 = tbList.get(i).getStart_time();
                long sUTime = tbList.get(i).getStart_uxtime();
                if (idens == 0){
                    sETime = tbList.get(i).getEnd_time();
                    sEtime = tbList.get(i).getEnd_uxtime();
                }
                idens++;
                cal += tbList.get(i).getCalorie();
            }
            else{
                if (detail_data.getStep()>detail_data.getCount())
                    sStep+=detail_data.getStep();
                else
                    sStep+=detail_data.getCount();
                dis+=detail_data.getDistance();
                // This record's start becomes the row's start, so a merged row spans from this
                // record's start to the end taken from the group's first record.
                int sTime = tbList.get(i).getStart_time();
                period+=detail_data.getActivity();
                long sUTime = tbList.get(i).getStart_uxtime();
                if (idens == 0){
                    sETime = tbList.get(i).getEnd_time();
                    sEtime = tbList.get(i).getEnd_uxtime();
                }
                cal += tbList.get(i).getCalorie();

                SportDetailsData details = new SportDetailsData();
                details.setTime(getTime(sTime)+"-"+getTime(sETime));
                // Handles a span that crosses midnight, e.g. 23:30 (1410) to 00:20 (20) gives 20 -
                // 1410 = -1390, plus 1440 = 50.
                int _time = sETime-sTime;
                if (_time<0)
                    _time+=24*60;//处理跨天的情况用
                details.setActivity(_time);

                // A result of -1 means there is no name resource for the type, so the label stays
                // empty.
                if (Utils.getSporyImgOrName(0,tbList.get(i).getSport_type()) == -1)
                    details.setStrType("");
                else
                    details.setStrType(mContext.getString(Utils.getSporyImgOrName(0,tbList.get(i).getSport_type())));
                details.setType(tbList.get(i).getSport_type());
                details.setStrCalories(decimalFormat2.format(cal));
                details.setStartTime(sUTime);
                details.setEndTime(sEtime);
                // With model type 1, types 7 and 136 get the fixed images named here. Every other
                // case takes its image from Utils.
                if (UserConfig.getInstance().getModelType() == 1){
                    if(details.getType() == 7){
                        details.setImgType(R.mipmap.run_yel3x);
                    }else if (details.getType() == 136){
                        details.setImgType(R.mipmap.bike_yel3x);
                    }else{
                        details.setImgType(Utils.getSporyImgOrName(2,tbList.get(i).getSport_type()));
                    }
                }else{
                    details.setImgType(Utils.getSporyImgOrName(2,tbList.get(i).getSport_type()));
                }
                // Decided on the clock span set above, before setActivity is called again below
                // with the summed period. A row therefore needs a span of at least 2 minutes.
                if (details.getType() != 1&&details.getActivity()>=2&&UserConfig.getInstance().getModelType() == 1){//如果不是步行
                    details.setCanGoToRun(true);
                }else {
                    details.setCanGoToRun(false);
                }
                allAllCal += cal;
                allAllDis += dis;
                allAllStep += sStep;

                details.setStep(sStep);
                // Distance is summed raw and divided by 1000 for the row, e.g. 2500 becomes 2.5.
                details.setDistance(dis/1000.0);
                details.setActivity(period);
                sportAllData.getDetailsDatas().add(details);

                /**
                 * 计算时间段
                 */
                int beginH = sTime/60;
                int endH = sETime/60;
                int SubH = endH - beginH;

                if (SubH!=0) {
                    int subt = sETime-sTime;
                    if (subt<0)
                        subt = (24*60+subt);
                    int beginM = sTime%60;
                    int endM = sETime%60;
                    if (endH>=24)
                        endH = 23;
                    if (beginH>=24)
                        beginH = 23;
                    // Example: 9:40 (580) to 11:10 (670) with 90 calories gives subt 90. Hour 9
                    // gets 20*90/90 = 20, hour 10 gets 60 and hour 11 gets 10, which totals 90.
                    if (SubH>0){
                        for (int j = beginH; j <= endH; j++) {
                            if (j == beginH) {
                                sportAllData.getCaloreis()[j] += (60 - beginM) * cal / subt;
                            }else if (j ==endH){
                                sportAllData.getCaloreis()[j] +=endM * cal / subt;
                            }else{
                                sportAllData.getCaloreis()[j] +=60 * cal / subt;
                            }
                        }
                    }else {//如果运动跨天,计算比例为实际值
                        // Crossing midnight, e.g. 22:30 to 00:30 with 120 calories. subt is 120,
                        // and only hour 22 is looped, getting 30*120/120 = 30. Everything else
                        // goes to hour 23, so the day's slots still add up to the full calories.
                        float scal = 0;
                        for (int j = beginH; j < 23; j++) {
                            if (j == beginH) {
                                sportAllData.getCaloreis()[j] +=(60 - beginM) * cal / subt;
                                scal += (60 - beginM)*cal/subt;
                            }else {
                                sportAllData.getCaloreis()[j] +=60 * cal / subt;
                                scal += 60 * cal/subt;
                            }
                        }
                        // The remainder, including the part after midnight, is put in hour 23. If
                        // beginH is 23 the loop adds nothing and hour 23 takes it all.
                        sportAllData.getCaloreis()[23] += (cal - scal);
                    }
                } else {
                    // Start and end fall in the same hour, so that hour takes all of the row's
                    // calories.
                    sportAllData.getCaloreis()[beginH]+=cal;
                }
                // Resets the group totals for the next row. sEtime needs no reset, because idens
                // is 0 again and the next group's first record overwrites it.
                dis = 0;
                sStep = 0;
                period = 0;
                sETime = 0;
                cal = 0;
                idens = 0;
            }
        }
        Log.d("testMainasd",sportAllData.getSteps()+" "+allAllStep+" 卡路里: "+sportAllData.getCalorie()+" "+allAllCal);
        // Walk totals above the summed rows become an "other" row. Each remainder is floored at 0,
        // since only one of steps or calories may exceed.
        if (sportAllData.getSteps()>allAllStep||sportAllData.getCalorie()>allAllCal){
            SportDetailsData details = new SportDetailsData();
            details.setStrType(mContext.getString(R.string.sport_other));
            float dis1 = walk.getDistance()-allAllDis;
            // Written as !(dis1 > 0), so a NaN distance is also set to 0.
            if (!(dis1>0))
                dis1 = 0;
            details.setDistance(dis1/1000.0);
            details.setImgType(R.mipmap.others_on3x);
            details.setType(-1);
            details.setTime("");
            details.setStep(sportAllData.getSteps()-allAllStep>0?sportAllData.getSteps()-allAllStep:0);
            details.setStrCalories(decimalFormat2.format(sportAllData.getCalorie()-allAllCal>0?sportAllData.getCalorie()-allAllCal:0.0));
            sportAllData.getDetailsDatas().add(details);
        }
        // When the rows hold more steps than the walk record, the day totals take the row sums,
        // with calories rounded. Otherwise only the distance comes from the walk record.
        if (sportAllData.getSteps()<allAllStep){
            sportAllData.setCalorie(Math.round(allAllCal));
            sportAllData.setSteps(allAllStep);
            sportAllData.setDistance(allAllDis/1000.0);
        }else {
            sportAllData.setDistance(walk.getDistance()/1000.0);
        }

        /**
         * 判断是否为当天然后用记步数据替换
         */
        DateUtil dateUtil = new DateUtil();
        // For today, with steps recorded, the walk steps and calories replace any row sums set
        // just above.
        if (year == dateUtil.getYear() && month == dateUtil.getMonth()&&day == dateUtil.getDay() && walk.getStep()>0) {
            sportAllData.setSteps(walk.getStep());
            sportAllData.setCalorie(Math.round(walk.getCalorie()));
        }
        sportView.refreshView(0,sportAllData);
    }
    /**
     * Stops the chained type 20 download. After this, a type 22 reply refreshes nothing.
     */
    public void setNoShow(){
        isSend = false;
        if (null!=sportUtil)
            sportUtil.setNoShow();
    }
    /**
     * Handles replies to requests posted on sportUtil. Type 22 only chains the next request, and
     * the day is built on type 20 or on any failure code.
     */
    private NewRetrofitSportUtil.onWorkEndListener downEndListener = new NewRetrofitSportUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd(int code, int types) {

            switch (code){
                // 10404 is handled like success for chaining. Only a type 20 reply with code 0
                // marks the month as downloaded. Any type 20 reply here shows the day.
                case 0://请求成功
                case 10404: {
                    if (types ==22&&isSend) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        SportDownSend downSend = new SportDownSend(uid, 31, dateTime);
                        hashMap.put("body", downSend);
                        sportUtil.postDownWork(20, hashMap);
                    }
                    if (types == 20&&code == 0) {
                        DataUtil.updataMonth(uid,"sport",mYear,mMonth);
                        setData(uid,mYear, mMonth, mDay);
                    } else if (types == 20) {
                        setData(uid,mYear, mMonth, mDay);
                    }
                }
                break;
                default:
                    // On any other code the dialog is dismissed and the day is built from whatever
                    // the local tables hold.
                    sportUtil.dissMissDialog();
                    setData(uid,mYear,mMonth,mDay);
                    break;
            }
        }
    };
    /**
     * Its callback ignores both code and type.
     */
    private NewRetrofitSportUtil.onWorkEndListener upEndListener = new NewRetrofitSportUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd(int code, int type) {
        }
    };
}
