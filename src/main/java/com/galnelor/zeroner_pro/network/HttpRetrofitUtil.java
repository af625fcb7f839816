/*
 * Downloads readings from a networked body scale, works out which local user each reading belongs
 * to, and stores and uploads the result. It also sends scale management requests and caches device
 * catalogues. Each fetched reading is first saved as a TB_rawWeightData row. calcWeight then reads
 * that row back by weight id, builds one candidate body-composition set per TB_WeightUser and lets
 * AutoWeight pick a uid. archiveData asks the server to file the reading under that uid, writes a
 * TB_Weight row, uploads it and deletes the raw row. Every request runs asynchronously through
 * Retrofit's enqueue, and results reach the rest of the app as EventBus EventbusFinish posts, plus
 * the optional onWorkEndListener.
 */
package com.galnelor.zeroner_pro.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_S2WifiConfig;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_Weight;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_WeightUser;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_rawWeightData;
import com.galnelor.zeroner_pro.http_mode.ModeItems;
import com.galnelor.zeroner_pro.http_mode.ModeTypes;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.EventbusFinish;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.RetCode;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;
import com.galnelor.zeroner_pro.network.wifis1.ScaleBodyFat;
import com.galnelor.zeroner_pro.network.wifis1.ScaleCleanWifi;
import com.galnelor.zeroner_pro.network.wifis1.ScaleDataResp;
import com.galnelor.zeroner_pro.network.wifis1.ScaleObsoleteReq;
import com.galnelor.zeroner_pro.network.wifis1.T_Weight;
import com.galnelor.zeroner_pro.network.wifis1.WeightData;
import com.galnelor.zeroner_pro.network.wifis1.WifiScaleReq;
import com.galnelor.zeroner_pro.network.wifis1.WifiScaleResp;
import com.galnelor.zeroner_pro.s2wifi.BindMacOKActivity;
import com.galnelor.zeroner_pro.s2wifi.MacBandS2Bean;
import com.galnelor.zeroner_pro.s2wifi.S2WifiUtils;
import com.galnelor.zeroner_pro.s2wifi.bean.DataSet;
import com.galnelor.zeroner_pro.s2wifi.data.AutoWeight;
import com.galnelor.zeroner_pro.util.DataCosumeUtils;
import com.galnelor.zeroner_pro.util.JsonUtil;
import com.galnelor.zeroner_pro.util.JsonUtils;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.util.PrefUtil;
import com.galnelor.zeroner_pro.util.ToastUtil;
import com.holtek.libHTBodyfat.HTPeopleGeneral;
import com.library.KLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Instances hold a context for toasts and an optional completion listener. The static methods need
 * neither and take their context or activity as arguments.
 */
public class HttpRetrofitUtil {

    /**
     * Used only by netWorkBack to build a toast; it stays null when the no-argument constructor is
     * used.
     */
    private Context mContext;
    private boolean isShow;

    /**
     * Receives the result code from netWorkBack. It may be null, and then completion is visible
     * only through EventBus posts.
     */
    private onWorkEndListener workEndListener;
    public void setWorkEndListener(onWorkEndListener workEndListener){
        this.workEndListener=workEndListener;
    }
    /**
     * Called once per netWorkBack call with the result code, where 0 means success.
     */
    public interface onWorkEndListener{
        void onNetWorkEnd(int flag);
    }

    public HttpRetrofitUtil() {
    }

    public HttpRetrofitUtil(Context mContext) {
        this.mContext = mContext;
        this.isShow=true;
    }

    /**
     * Same as the one-argument constructor, but also registers the listener, just as a later
     * setWorkEndListener call would.
     */
    public HttpRetrofitUtil(Context mContext,onWorkEndListener workEndListener) {
        this.mContext = mContext;
        this.workEndListener=workEndListener;
        this.isShow=true;
    }
    /**
     * Reports the end of a request. Any nonzero resultCode shows a toast naming the flag and the
     * code; for example, flag 0 and code 5 gives "commit error,pls try again0-5". The listener
     * receives only resultCode, so flag appears only in the toast text.
     */
    private void netWorkBack(int resultCode, int flag) {
        // code 0: success
        if (resultCode != 0) {
            Toast.makeText(mContext, "commit error,pls try again" + flag + "-" + resultCode, Toast.LENGTH_SHORT).show();
        }


        // Reached on success as well, so the listener fires for both outcomes.
        if (workEndListener != null) {
            workEndListener.onNetWorkEnd(resultCode);
        }

    }


    /**
     * Standalone entry point that builds one HTPeopleGeneral from fixed arguments and prints it to
     * standard output as JSON.
     */
    public static void main(String[] args) {

        HTPeopleGeneral o=new HTPeopleGeneral(76,175,1,28,3949855);
        System.out.print("errorType"+new Gson().toJson(o)+"===");
    }

    /**
     * @param weightDate
     * @param scaleid
     * @param type
     */
    public void getWifiScaleData(long weightDate, String scaleid, final int type) {

        // Requests readings for the current user's new uid, weightDate and scaleid. Each reading
        // in the reply is stored raw and, when auto weighing is on, attributed to a user.
        Call<WifiScaleResp> call = APIFactory.getInstance().getWifiScaleData(UserConfig.getInstance().getNewUID(), weightDate, scaleid);

        call.enqueue(new Callback<WifiScaleResp>() {
            @Override
            public void onResponse(Call<WifiScaleResp> call, final Response<WifiScaleResp> response) {

                // Retrofit's body() is null for a non-2xx reply, and in that case nothing is
                // posted or stored.
                WifiScaleResp wifiScaleResp = response.body();

                if (wifiScaleResp != null) {
                    // A null data list is handled in the else branch below. When data is present
                    // but retCode is nonzero, nothing is posted and the listener is not called.
                    if (wifiScaleResp.getData() != null) {
                        if (wifiScaleResp.getRetCode() == 0) {

                            List<WeightData> weightDatas = wifiScaleResp.getData();

                            // Event 9 carries the count of readings and is posted before any
                            // reading is stored.
                            EventbusFinish ef = new EventbusFinish(9);
                            ef.setData(weightDatas.size());
                            EventBus.getDefault().post(ef);



                            // Each reading is saved raw first, because calcWeight and archiveData
                            // look it up again in TB_rawWeightData by weightid instead of using
                            // these objects.
                            for (int i = 0; i < weightDatas.size(); i++) {
                                // 记录原始数据
                                TB_rawWeightData tb_rawWeightData = new TB_rawWeightData();
                                tb_rawWeightData.setMacaddr(weightDatas.get(i).getMacaddr());
                                tb_rawWeightData.setImpedance(weightDatas.get(i).getImpedance());
                                tb_rawWeightData.setUnit(weightDatas.get(i).getUnit());
                                tb_rawWeightData.setWeightid(weightDatas.get(i).getWeightid());
                                tb_rawWeightData.setWeightime(weightDatas.get(i).getWeightime());
                                tb_rawWeightData.setWeight(weightDatas.get(i).getWeight());
                                tb_rawWeightData.save();

                                float w;

                                // Unit 3 halves the value, and unit 1 applies the
                                // pound-to-kilogram factor; any other unit is used as is. For
                                // example, 150 at unit 1 gives about 68.04, and 130 at unit 3
                                // gives 65.
                                if (weightDatas.get(i).getUnit() == 3) {

                                    w = weightDatas.get(i).getWeight() / 2.0f;

                                } else if (weightDatas.get(i).getUnit() == 1) {

                                    w = weightDatas.get(i).getWeight() * 0.4535924f;
                                } else {

                                    w = weightDatas.get(i).getWeight();
                                }


                                // Attribution runs only when auto weighing is enabled; otherwise
                                // the raw rows are left in place. calcWeight is called once per
                                // reading and gets the batch size as its size argument.
                                if(V3_userConfig.getInstance().isAutoWeight()){

                                    calcWeight(w,weightDatas.get(i).getWeightid(),weightDatas.size());
                                }
                            }

                            // Runs once after the loop, so the listener gets a single success call
                            // for the whole batch, not one per reading.
                            if (wifiScaleResp.getRetCode() == 0) {
                                netWorkBack(0, 0);
                            }
                        }
                    }else{

                        // With no data list, a count of 0 is posted and every raw row is removed,
                        // not only the rows from this scale.
                        EventbusFinish ef = new EventbusFinish(9);
                        ef.setData(0);
                        EventBus.getDefault().post(ef);

                        DataSupport.deleteAll(TB_rawWeightData.class);
                    }
                }
            }

            // A transport failure posts no event and does not call the listener.
            @Override
            public void onFailure(Call<WifiScaleResp> call, Throwable t) {
            }
        });


    }

    /**
     * 算法计算归属
     * @param weight
     * @param weightId
     */
    public void calcWeight(final float weight, final int weightId, final int size) {
        // Works in three passes: collect every local user uid, load each user's history, then
        // evaluate this one reading for each user. With no users, the method returns at once,
        // nothing is archived and the raw row stays.
        List<Long> uids = new ArrayList<>();
        List<DataSet> dataSets = new ArrayList<>();

        List<TB_WeightUser> tb_weightUser = DataSupport.findAll(TB_WeightUser.class);

        for(int i=0;i<tb_weightUser.size();i++){
            long uid = tb_weightUser.get(i).getUid();

            uids.add(uid);

        }
        if (uids.size() == 0) {
            return;
        }

        //获取历史数据
        Map<Long, List<DataSet>> hisData = new HashMap<>();
        for (int i=0;i<uids.size();i++){

            // History is at most the 30 newest TB_Weight rows per uid, ordered by timeStamp. Rows
            // with weight 0 are skipped, and a uid left with no rows is absent from hisData rather
            // than mapped to an empty list.
            List<TB_Weight> tb_weights = DataSupport.where("uid=?",String.valueOf(uids.get(i))).order("timeStamp desc").limit(30).find(TB_Weight.class);
            List<DataSet> u = new ArrayList<>();
            for( int j=0;j<tb_weights.size();j++){
                DataSet d = new DataSet();
                if (tb_weights.get(j).getWeight()!=0) {
                    d.setWeight(tb_weights.get(j).getWeight());
                    d.setBmi(tb_weights.get(j).getHtBMI());
                    d.setBodyFat(tb_weights.get(j).getHtBodyfatPercentage());
                    d.setBoneWeight(tb_weights.get(j).getHtBoneKg());
                    d.setCalorie(tb_weights.get(j).getHtBMR());
                    d.setMuscule(tb_weights.get(j).getHtMuscleKg());
                    d.setImpedance(tb_weights.get(j).getBodyImpedance());
                    d.setWater(tb_weights.get(j).getHtWaterPercentage());
                    d.setVisceralFat(tb_weights.get(j).getHtVFAL());
                    u.add(d);
                }
            }
            if (u.size()!=0){
                hisData.put(uids.get(i),u);
            }
        }


        //计算当前所有UID的最新一条计算数据，并匹配到所有UID
        Map<Long, DataSet> dataSet = new HashMap<>();

        // The same raw reading is evaluated with each user's own height, sex and age, since the
        // body-composition values depend on them. This gives AutoWeight one candidate per uid to
        // compare against that uid's history.
        for (int i = 0; i < uids.size(); i++) {

            // Re-reads the user row by uid; if it is missing, that uid gets no entry in dataSet.
            TB_WeightUser tb_weightUser1 = DataSupport.where("uid=?",String.valueOf(uids.get(i))).findFirst(TB_WeightUser.class);

            if(tb_weightUser1!=null){
                float height= tb_weightUser1.getHeight();
                String birthday = tb_weightUser1.getBirthday();
                // The birthday is parsed as yyyy-MM-dd, and only its year is used below.
                Date birthdayDate = DateUtil.String2Date("yyyy-MM-dd", birthday);

                int age;

                Calendar cal = Calendar.getInstance();

                int yearNow = cal.get(Calendar.YEAR);  //当前年

                cal.setTime(birthdayDate);

                int yearBirth = cal.get(Calendar.YEAR);// 出生年

                // Age is the calendar-year difference plus one, ignoring month and day. A birth
                // year 30 years before the current year gives an age of 31.
                age = yearNow - yearBirth;

                age += 1;

                int sex = tb_weightUser1.getGender();

                KLog.i("hzy", age + "age" + height + "height");

                TB_rawWeightData rawWeightData = null;
                float w = 0;
                try {
                    // findLast returns the most recently stored row when the same weightid was
                    // saved more than once.
                    rawWeightData = DataSupport.where("weightid=?", String.valueOf(weightId)).findLast(TB_rawWeightData.class);

                    // Repeats the unit conversion from getWifiScaleData, because only the stored
                    // row is used here.
                    if (rawWeightData.getUnit() == 3) {

                        w = rawWeightData.getWeight() / 2.0f;

                    } else if (rawWeightData.getUnit() == 1) {

                        w = rawWeightData.getWeight() * 0.4535924f;
                    } else {

                        w = rawWeightData.getWeight();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                float weightKg = w;
                // Rounds half-up to one decimal through BigDecimal, so 68.0389 becomes 68.0. The
                // unrounded w is still what goes into HTPeopleGeneral below.
                BigDecimal b = new BigDecimal(weightKg);
                weightKg = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

                // With a positive impedance, HTPeopleGeneral supplies the full body-composition
                // set. Without one, the candidate carries only the weight and every other field is
                // 0.
                if (rawWeightData.getImpedance() > 0) {

                    HTPeopleGeneral mHTPeopleGeneral = new HTPeopleGeneral(w, height, sex, age, rawWeightData.getImpedance());

                    // Called before any ht* field below is read.
                    mHTPeopleGeneral.getBodyfatParameters();

                    String info = "阻抗:" + mHTPeopleGeneral.htZTwoLegs + "Ω" + "  " + "BMI:" + String.format("%.1f", mHTPeopleGeneral.htBMI) + "  " +
                            "BMR:" + mHTPeopleGeneral.htBMR + "  " + "内脏脂肪:" + mHTPeopleGeneral.htVFAL + "  " + "骨量:" + String.format("%.1fkg", mHTPeopleGeneral.htBoneKg) + "  " +
                            "脂肪率:" + String.format("%.1f%%", mHTPeopleGeneral.htBodyfatPercentage) + "  " + "水分:" + String.format("%.1f%%", mHTPeopleGeneral.htWaterPercentage) + "  "
                            + "肌肉:" + String.format("%.1fkg", mHTPeopleGeneral.htMuscleKg) + "  " + "体年龄:" + mHTPeopleGeneral.htBodyAge + "  " + "蛋白质:" + String.format("%.1f%%", mHTPeopleGeneral.htProteinPercentage) + "\r\n";
                    KLog.i(info);

                    DataSet d = new DataSet();


                    // A rounded weight of 0, meaning a raw value under 0.05, produces no candidate
                    // for this uid.
                    if (weightKg != 0) {
                        d.setWeight(weightKg);
                        d.setVisceralFat(mHTPeopleGeneral.htVFAL);
                        d.setImpedance(mHTPeopleGeneral.htZTwoLegs);
                        d.setWater(mHTPeopleGeneral.htWaterPercentage);
                        d.setMuscule(mHTPeopleGeneral.htMuscleKg);
                        d.setBoneWeight(mHTPeopleGeneral.htBoneKg);
                        d.setBmi(mHTPeopleGeneral.htBMI);
                        d.setCalorie(mHTPeopleGeneral.htBMR);
                        d.setBodyFat(mHTPeopleGeneral.htBodyfatPercentage);

                        dataSet.put(uids.get(i), d);

                    }
                } else {

                    DataSet d = new DataSet();

                    if (weightKg != 0) {
                        d.setWeight(weightKg);
                        d.setVisceralFat(0);
                        d.setImpedance(0);
                        d.setWater(0);
                        d.setMuscule(0);
                        d.setBoneWeight(0);
                        d.setBmi(0);
                        d.setCalorie(0);
                        d.setBodyFat(0);
                        dataSet.put(uids.get(i), d);
                    }

                }
            }
        }


        //数据分析计算
        AutoWeight autoWeight = new AutoWeight();

        // Both maps are logged and written to file before matching, which keeps the inputs of each
        // decision on record.
        KLog.i("weight:"+weight+"=============" + weightId+ "==================================================" +new Gson().toJson(hisData));
        LogUtil.file(JsonUtil.toJson(hisData));
        LogUtil.file(JsonUtil.toJson(dataSet));


        // getMinDis receives the history map and the per-user candidates and returns the chosen
        // uid. A null result archives nothing and leaves the raw row in place.
        Long userId=autoWeight.getMinDis(hisData,dataSet);

        if(userId==null){
            KLog.i("null:===================================================================================" + userId);
        }else{

            KLog.i("小明返回的UID:===================================================================================" + userId);

            // The request names only the chosen uid and the weight id; the weight values
            // themselves are not sent here.
            WifiScaleReq body = new WifiScaleReq();

            body.setUid(userId);

            body.setWeightid(weightId);

            archiveData(body, size);
        }
    }



    /**
     * 数据归档
     *
     * @param size
     */
    public void archiveData(final WifiScaleReq body, final int size) {
        // Asks the server to file weight id under body's uid. On retCode 0, it rebuilds a
        // TB_Weight locally from the raw row, saves and uploads it, posts events and then deletes
        // the raw row.
        Call<RetCode> call = APIFactory.getInstance().archiveData(body);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {

                try {
                    if (response.body() != null) {
                        if (response.body().getRetCode() == 0) {

                            // The user row supplies the height, sex and birthday for the same
                            // calculation calcWeight made. If the row is gone, no TB_Weight is
                            // written, but action 8 is still posted and the raw row is still
                            // deleted.
                            TB_WeightUser tb_weightUser = DataSupport.where("uid=?",String.valueOf(body.getUid())).findFirst(TB_WeightUser.class);
                            if(tb_weightUser!=null){

                                float height= tb_weightUser.getHeight();
                                String birthday = tb_weightUser.getBirthday();
                                Date birthdayDate = DateUtil.String2Date("yyyy-MM-dd", birthday);

                                int age;

                                Calendar cal = Calendar.getInstance();

                                int yearNow = cal.get(Calendar.YEAR);  //当前年

                                cal.setTime(birthdayDate);

                                int yearBirth = cal.get(Calendar.YEAR);// 出生年

                                age = yearNow - yearBirth;

                                age += 1;

                                int sex = tb_weightUser.getGender();

                                KLog.i("hzy", age + "age" + height + "height");

                                TB_rawWeightData rawWeightData = null;
                                float w = 0;
                                try {
                                    // The raw row must be read before the delete further down;
                                    // reversing the order would leave nothing to build the record
                                    // from.
                                    rawWeightData = DataSupport.where("weightid=?", String.valueOf(body.getWeightid())).findLast(TB_rawWeightData.class);

                                    if (rawWeightData.getUnit() == 3) {

                                        w = rawWeightData.getWeight() / 2.0f;

                                    } else if (rawWeightData.getUnit() == 1) {

                                        w = rawWeightData.getWeight() * 0.4535924f;
                                    } else {

                                        w = rawWeightData.getWeight();
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                TB_Weight wf = new TB_Weight();

                                wf.setUid(body.getUid());

                                // The scale's MAC address becomes the record's address and is
                                // later sent to the server as data_from.
                                wf.setAddress(rawWeightData.getMacaddr());



                                float weightKg = w;
                                BigDecimal b = new BigDecimal(weightKg);
                                weightKg = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

                                wf.setWeight(weightKg);
                                wf.setsWeight(String.valueOf(weightKg));
                                wf.setWeightUnit(rawWeightData.getUnit());
                                wf.setDate(rawWeightData.getWeightime());
                                // weightime must parse as yyyy-MM-dd HH:mm:ss. Its value in
                                // milliseconds becomes the timeStamp that keys the saved row.
                                Date date= DateUtil.String2Date("yyyy-MM-dd HH:mm:ss",rawWeightData.getWeightime());
                                wf.setTimeStamp(date.getTime());

                                // Same split as in calcWeight: a positive impedance fills the ht*
                                // fields; otherwise they are all 0 and the row holds only the
                                // weight.
                                if (rawWeightData.getImpedance() > 0) {

                                    HTPeopleGeneral mHTPeopleGeneral = new HTPeopleGeneral(w, height, sex, age, rawWeightData.getImpedance());

                                    mHTPeopleGeneral.getBodyfatParameters();

                                    String info = "阻抗:" + mHTPeopleGeneral.htZTwoLegs + "Ω" + "  " + "BMI:" + String.format("%.1f", mHTPeopleGeneral.htBMI) + "  " +
                                            "BMR:" + mHTPeopleGeneral.htBMR + "  " + "内脏脂肪:" + mHTPeopleGeneral.htVFAL + "  " + "骨量:" + String.format("%.1fkg", mHTPeopleGeneral.htBoneKg) + "  " +
                                            "脂肪率:" + String.format("%.1f%%", mHTPeopleGeneral.htBodyfatPercentage) + "  " + "水分:" + String.format("%.1f%%", mHTPeopleGeneral.htWaterPercentage) + "  "
                                            + "肌肉:" + String.format("%.1fkg", mHTPeopleGeneral.htMuscleKg) + "  " + "体年龄:" + mHTPeopleGeneral.htBodyAge + "  " + "蛋白质:" + String.format("%.1f%%", mHTPeopleGeneral.htProteinPercentage) + "\r\n";
                                    KLog.i(info);

                                    wf.setHtBMI(mHTPeopleGeneral.htBMI);
                                    wf.setHtBodyfatPercentage(mHTPeopleGeneral.htBodyfatPercentage);
                                    wf.setHtBoneKg(mHTPeopleGeneral.htBoneKg);
                                    wf.setHtWaterPercentage(mHTPeopleGeneral.htWaterPercentage);
                                    wf.setHtMuscleKg(mHTPeopleGeneral.htMuscleKg);
                                    wf.setHtVFAL(mHTPeopleGeneral.htVFAL);
                                    wf.setHtBMR(mHTPeopleGeneral.htBMR);
                                    // The library's impedance is stored truncated to an int.
                                    wf.setBodyImpedance((int) mHTPeopleGeneral.htZTwoLegs);

                                } else {

                                    wf.setHtBMI(0);
                                    wf.setHtBodyfatPercentage(0);
                                    wf.setHtBoneKg(0);
                                    wf.setHtWaterPercentage(0);
                                    wf.setHtMuscleKg(0);
                                    wf.setHtVFAL(0);
                                    wf.setHtBMR(0);
                                    wf.setBodyImpedance(0);
                                }


                                // Keyed on uid and timestamp, so archiving the same measurement
                                // again updates the existing row instead of adding a second one.
                                wf.saveOrUpdate("uid=? and timestamp=?",String.valueOf(body.getUid()),String.valueOf(date.getTime()));


                                // Uploads the row just saved; the upload result does not affect
                                // the steps that follow.
                                uploadScaleData(wf);

                                // Event 12 is posted with no data, and event 15 carries the
                                // rounded weight as a string, such as "68.0".
                                EventBus.getDefault().post(new EventbusFinish(12));

                                EventbusFinish ev = new EventbusFinish(15);
                                ev.setData(String.valueOf(weightKg));
                                EventBus.getDefault().post(ev);

                            }

                            // Action 8 with the uid is posted even when the user row was missing
                            // and nothing was saved.
                            EventbusFinish e = new EventbusFinish();
                            e.setAction(8);
                            e.setData(body.getUid());
                            EventBus.getDefault().post(e);
                            // delete tb_rawdata
                            DataSupport.deleteAll(TB_rawWeightData.class, "weightid=?", String.valueOf(body.getWeightid()));

                            // The listener hears of success only after the local save, the events
                            // and the raw-row delete.
                            netWorkBack(0, 0);
                        }else if (response.body().getRetCode() == 70002){
                            // On retCode 70002, the raw row is dropped without writing a TB_Weight
                            // and event 4 is posted. Any other code leaves the raw row untouched.
                            DataSupport.deleteAll(TB_rawWeightData.class, "weightid=?", String.valueOf(body.getWeightid()));
                            EventBus.getDefault().post(new EventbusFinish(4));
                        }
                    }
                } catch (Exception e) {
                    // An exception here, for example from an unparseable weightime, is printed and
                    // skips every later step, including the raw-row delete.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {

            }
        });

    }


    /**
     * 算法本地结束上传服务器
     *
     * @param weight
     */
    public void uploadScaleData(TB_Weight weight) {

        // Converts one TB_Weight into a single-element T_Weight list, the form upScaleData takes.
        List<T_Weight> upScaleDataReq = new ArrayList<>();

        T_Weight u = new T_Weight();
        u.setUid(weight.getUid());
        u.setWeight(weight.getWeight());
        u.setBmi((float) weight.getHtBMI());
        u.setWater((float) weight.getHtWaterPercentage());
        u.setBodyfat((float) weight.getHtBodyfatPercentage());
        u.setBone_weight((float) weight.getHtBoneKg());
        u.setMuscule((float) weight.getHtMuscleKg());
        u.setCalorie(weight.getHtBMR());
        u.setVisceral_fat(weight.getHtVFAL());

        // timeStamp is in milliseconds and this field is in seconds, so the value is divided by
        // 1000 with truncation; 90500 ms becomes 90.
        u.setRecord_date(weight.getTimeStamp() / 1000);// second unix time

        u.setData_from(weight.getAddress());


        u.setImpedance(weight.getBodyImpedance());

        upScaleDataReq.add(u);


        // The outcome is only logged; no local data changes and no event is posted.
        Call<RetCode> call = APIFactory.getInstance().upScaleData(weight.getUid(), upScaleDataReq);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response.body() != null) {
                    KLog.i("retcode" + response.body().getRetCode());
                }

            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                KLog.i("retcode" + t.toString());
            }
        });
    }

    /**
     * obsoleted data
     *
     * @param req
     */
    public void obsoleteData(final ScaleObsoleteReq req, final int type) {
        // Reports the readings listed in req's weightid array as obsolete and, on success, clears
        // their raw rows.
        Call<RetCode> rc = APIFactory.getInstance().obsoleteData(req);

        rc.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {

                if (response != null && response.body() != null) {

                    if (response.body().getRetCode() == 0) {

                        // Raw rows for each listed weightid are deleted only on retCode 0; an
                        // empty array deletes nothing.
                        for (int i = 0; i < req.getWeightid().length; i++) {
                            // delete tb_rawdata
                            DataSupport.deleteAll(TB_rawWeightData.class, "weightid=?", String.valueOf(req.getWeightid()[i]));
                        }

                        // On success, type 2 posts event 5 and type 1 posts event 3, and any other
                        // type posts nothing. A nonzero retCode always posts 5, so type-2 callers
                        // see 5 for both outcomes.
                        if (type == 2) {
                            EventBus.getDefault().post(new EventbusFinish(5));
                        }if (type == 1) {
                            EventBus.getDefault().post(new EventbusFinish(3));
                        }

                    } else {

                        EventBus.getDefault().post(new EventbusFinish(5));
                    }
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {

            }
        });
    }


    /**
     * clean s2 wifi
     *
     * @param uid
     * @param scaleid
     */
    public void cleanWifi(long uid, String scaleid) {

        // Sends an empty ScaleCleanWifi body; uid and scaleid travel as separate call arguments.
        ScaleCleanWifi scaleCleanWifi =new ScaleCleanWifi();

        Call<RetCode> call = APIFactory.getInstance().scaleCleanWifi(uid, scaleid, scaleCleanWifi);

        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {

                if (response != null) {

                    if (response.body() != null) {

                        // Success posts event 6 and a transport failure posts 7; a nonzero retCode
                        // posts neither.
                        if (response.body().getRetCode() == 0) {

                            EventBus.getDefault().post(new EventbusFinish(6));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                EventBus.getDefault().post(new EventbusFinish(7));
            }
        });
    }


    /**
     * set s2 unit
     *
     * @param unit
     * @param scaleid
     */
    public void setScaleUnit(int unit, String scaleid) {

        // Sends the unit with an empty body. No event is posted and the listener is not called for
        // either outcome.
        ScaleCleanWifi scaleCleanWifi =new ScaleCleanWifi();

        Call<RetCode> call = APIFactory.getInstance().scaleSetUnit(unit, scaleid, scaleCleanWifi);

        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {

                if (response != null) {

                    if (response.body() != null) {

                        if (response.body().getRetCode() == 0) {

                        } else {
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
            }
        });
    }

    /**
     * unbind s2
     *
     * @param scaleCleanWifi
     */
    public void unBindScale(ScaleCleanWifi scaleCleanWifi) {

        // Unbinds the scale described by scaleCleanWifi, then clears the matching local
        // configuration.
        Call<RetCode> call = APIFactory.getInstance().unbindScale(scaleCleanWifi);

        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {

                if (response != null) {

                    if (response.body() != null) {

                        if (response.body().getRetCode() == 0) {

                            // On success, the current user's TB_S2WifiConfig rows are removed
                            // before events 1 and 14 are posted.
                            DataSupport.deleteAll(TB_S2WifiConfig.class,"uid=?", String.valueOf(UserConfig.getInstance().getNewUID()));
                            EventBus.getDefault().post(new EventbusFinish(1));
                            //更改UI
                            EventBus.getDefault().post(new EventbusFinish(14));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {

            }
        });
    }

    /**
     * time is a unix
     *
     * @param uid
     * @param st
     */
    public void downloadScaleData(final long uid, String st, final int type) {

        // Requests records for uid, passing 20 and st, and mirrors each returned record into
        // TB_Weight.
        Call<ScaleDataResp> call = APIFactory.getInstance().downLoadScaleData(uid, 20, st);
        call.enqueue(new Callback<ScaleDataResp>() {
            @Override
            public void onResponse(Call<ScaleDataResp> call, Response<ScaleDataResp> response) {
                try {
                    if (response != null) {
                        if (response.body() != null) {
                            if (response.body().getRetCode() == 0) {
                                List<ScaleBodyFat> profiles = response.body().getContent();
                                // A null content list throws inside the try and is only printed;
                                // an empty list writes and posts nothing.
                                for (int j = 0; j < profiles.size(); j++) {
                                    TB_Weight w = new TB_Weight();
                                    w.setUid(profiles.get(j).getUid());

                                    w.setAddress(profiles.get(j).getData_from());

                                    float weightKg = profiles.get(j).getWeight();
                                    // The float's exact binary value is rounded, so 72.35, which a
                                    // float holds as slightly less, becomes 72.3.
                                    BigDecimal b = new BigDecimal(weightKg);
                                    weightKg = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

                                    w.setWeight(weightKg);
                                    w.setsWeight(String.valueOf(weightKg));
                                    // record_date is in seconds and is multiplied by 1000 as a
                                    // long, so large values cannot overflow an int.
                                    w.setTimeStamp(profiles.get(j).getRecord_date() * 1000L);// trans unix to timestamp
                                    w.setHtBMI(profiles.get(j).getBmi());
                                    w.setHtBodyfatPercentage(profiles.get(j).getBodyfat());
                                    w.setHtBoneKg(profiles.get(j).getBone_weight());
                                    w.setHtWaterPercentage(profiles.get(j).getWater());
                                    w.setHtMuscleKg(profiles.get(j).getMuscule());
                                    w.setHtVFAL(profiles.get(j).getVisceral_fat());
                                    w.setHtBMR((int) profiles.get(j).getCalorie());
                                    w.setBodyImpedance((int) profiles.get(j).getImpedance());

                                    // The key uses the uid argument, not each record's own uid, so
                                    // existing rows are matched by the caller's uid and timestamp.
                                    w.saveOrUpdate("uid=? and timestamp=?",String.valueOf(uid),String.valueOf(w.getTimeStamp()));

                                    // With type 2, event 8 is posted once per record, so a page of
                                    // records produces one post each.
                                    if (type == 2) {

                                        EventbusFinish ev = new EventbusFinish(8);
                                        ev.setData(uid);
                                        EventBus.getDefault().post(ev);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ScaleDataResp> call, Throwable t) {

            }
        });

    }


    /**
     * @param mac
     */
    public static void banS2MAc(final String mac, final Activity activity) {

        // Accepts exactly 12 uppercase hexadecimal characters with no separators. "A1B2C3D4E5F6"
        // passes, while lowercase or colon-separated forms get an error toast and no request is
        // sent.
        final String  verify = "^([A-F0-9]){12}$";// s2 mac regular

        if(!TextUtils.isEmpty(mac) && mac.matches(verify)) {
            //bind  s2 wifi
            final MacBandS2Bean requestBean = new MacBandS2Bean();
            requestBean.uid = UserConfig.getInstance().getNewUID();
            requestBean.scaleid = mac;

            Call<RetCode> call = APIFactory.getInstance().bindScale(requestBean);

            call.enqueue(new Callback<RetCode>() {
                @Override
                public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                    try {
                        RetCode body = response.body();
                        if (body != null) {
                            int retCode = body.getRetCode();
                            if (retCode == 0) {

                                // On success, the MAC is stored locally for the current uid before
                                // the confirmation screen opens and the calling activity finishes.
                                S2WifiUtils.updateMac(UserConfig.getInstance().getNewUID(), mac);

                                activity.startActivity(new Intent(activity, BindMacOKActivity.class));
                                activity.finish();
                            } else {
                                // A nonzero code is shown as the bare number in a toast.
                                ToastUtil.showToast("" + body.getRetCode());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<RetCode> call, Throwable t) {
                    try {
                        ToastUtil.showToast(" " + activity.getString(R.string.network_error_title));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{

            ToastUtil.showToast( activity.getString(R.string.qrcode_scan_mac_error));
        }
    }


    /**
     * 获取最新的手环handler
     */
    public static void classIdType1(final Context mContext, String locationCode) {
        // A null locationCode defaults to "us", which is sent together with 6.
        if (locationCode == null) {
            locationCode = "us";
        }

        Call<ModeTypes> call = APIFactory.getInstance().deviceClassId_1(6, locationCode);

        call.enqueue(new Callback<ModeTypes>() {
            @Override
            public void onResponse(Call<ModeTypes> call, Response<ModeTypes> response) {

                if (response != null && response.body() != null) {

                    ModeTypes modeTypes = response.body();


                    // Each successful response overwrites the cached JSON under
                    // APP_SDK_UPDATE_Types.
                    PrefUtil.save(mContext, "APP_SDK_UPDATE_Types", JsonUtils.toJson(modeTypes));

                }
            }

            @Override
            public void onFailure(Call<ModeTypes> call, Throwable t) {
                // On failure, an existing cache is kept; the bundled default asset is saved only
                // when nothing is cached yet.
                String json = PrefUtil.getString(mContext, "APP_SDK_UPDATE_Types");
                if (TextUtils.isEmpty(json)) {

                    String stringFromAssets = DataCosumeUtils.getFromAssets(mContext, "modesdklist1default.txt");
                    PrefUtil.save(mContext, "APP_SDK_UPDATE_Types", stringFromAssets);
                }

            }
        });
    }


    /**
     * 获取最新的手环
     */
    public static void classIdTypeDetail(final Context mContext, String locationCode) {
        if (locationCode == null) {
            locationCode = "us";
        }


        Call<ModeItems> call = APIFactory.getInstance().deviceClassIdDetail(6, locationCode);

        call.enqueue(new Callback<ModeItems>() {
            @Override
            public void onResponse(Call<ModeItems> call, Response<ModeItems> response) {
                try {


                    if (response != null && response.body() != null) {

                        ModeItems modeItems = response.body();

                        PrefUtil.save(mContext, "APP_SDK_UPDATE_Content", JsonUtils.toJson(modeItems));

                        // Besides the content JSON, stores the current unix time plus 86400
                        // seconds (one day) under APP_SDK_UPDATE_Time. The failure path below
                        // leaves that time unchanged.
                        PrefUtil.save(mContext,"APP_SDK_UPDATE_Time",(new DateUtil()).getUnixTimestamp()+86400L);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ModeItems> call, Throwable t) {
                // Same fallback as in classIdType1, using the second bundled default asset for the
                // content key.
                String json = PrefUtil.getString(mContext, "APP_SDK_UPDATE_Content");
                if (TextUtils.isEmpty(json)) {

                    String stringFromAssets = DataCosumeUtils.getFromAssets(mContext, "modesdklist2default.txt");
                    PrefUtil.save(mContext, "APP_SDK_UPDATE_Content", stringFromAssets);
                }
            }
        });
    }


}
