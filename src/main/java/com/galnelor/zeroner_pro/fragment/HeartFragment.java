/*
 * Shows heart-rate figures for the workout that RunActivity is displaying. It loads per-record
 * readings between the activity's start and end times, derives the average, minimum and maximum,
 * and counts readings per intensity zone. It then feeds a line chart, a zone chart and a zone
 * layout. The zone limits are fractions of a maximum heart rate computed from the user's age.
 * Loading runs 200 ms after onCreateView through a Handler, and onDestroyView clears that
 * Handler's queue before unbinding, so a pending load cannot write to unbound views.
 */
package com.galnelor.zeroner_pro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_61_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner_pro.activity.RunActivity;
import com.galnelor.zeroner_pro.history.view.HeartF151Layout;
import com.galnelor.zeroner_pro.history.view.RunHeart51View;
import com.galnelor.zeroner_pro.history.view.RunHeartChat;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.version_3.heartrate.HeartRateDetial;
import com.galnelor.zeroner_pro.network.DataUtil;
import com.galnelor.zeroner_pro.util.NewUtil;
import com.galnelor.zeroner_pro.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HeartFragment extends Fragment {
    @BindView(R.id.run_heart_view)
    RunHeartChat runHeartView;
    @BindView(R.id.details_midden_txt1)
    MyTextView detailsMiddenTxt1;
    @BindView(R.id.details_midden_txt2)
    MyTextView detailsMiddenTxt2;
    @BindView(R.id.details_midden_txt3)
    MyTextView detailsMiddenTxt3;
    @BindView(R.id.run_heart51_layout)
    HeartF151Layout runHeart51Layout;

    @BindView(R.id.run_heart51_chat)
    RunHeart51View runHeart51Chat;
    private Unbinder mUnbinder;
    private View mLayout;

    /**
     * Age-based maximum heart rate, the base that getHeartLev scales into zone limits.
     */
    private int maxHeart=0;

    long uid;
    private Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.layout_heart_fragment, null);
        mUnbinder = ButterKnife.bind(this, mLayout);

        RunActivity.instance.getStartTime();
        uid= UserConfig.getInstance().getNewUID();
        maxHeart = NewUtil.getMaxHeart(NewUtil.getAge(uid));
        // Device source, used only as the data_from filter in get51Data.
        dataFrom= UserConfig.getInstance().getSleepDevice();
        mHandler=new Handler();
        initData();
        return mLayout;
    }

    private void initData() {
        // Deferred by 200 ms rather than run inline; removeCallbacksAndMessages in onDestroyView
        // cancels it if the view is destroyed first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                get53Data();

            }
        },200);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private String dataFrom;

    private void get53Data() {
        Log.d("testHeart",RunActivity.instance.getStartTime()+"  --  "+ RunActivity.instance.getEndTime());

        // Each TB_61_data record contributes its avg_bpm; heInt keeps these values in query order,
        // zeros included, and that full list goes to runHeartView.
        List<TB_61_data> heart= DataUtil.getSport61Data(RunActivity.instance.getStartTime(), RunActivity.instance.getEndTime(),RunActivity.instance.sport_type,true);

        List<Integer> heInt=new ArrayList<>();

        for(int i=0;i<heart.size();i++){
            heInt.add(heart.get(i).getAvg_bpm());
        }
            // Count of readings per zone, indexed by the 0..5 result of getHeartLev.
            int[]mins=new int[6];


        Gson gson = new Gson();
        int total = 0;
        if (heart.size() > 0) {
            int maxHead = 0;
            // minHead starts at 180 and maxHead at 0; zero readings are skipped, so they affect
            // neither the average, the extremes nor the zone counts.
            int minHead = 180;
            int avg = 0;
            int allavg = 0;
            int newavg = 0;
            for (int i = 0; i < heInt.size(); i++) {
                if (heInt.get(i) != 0) {
                    newavg++;
                    if (heInt.get(i) > maxHead) {
                        maxHead = heInt.get(i);
                    }
                    if (heInt.get(i) < minHead) {
                        minHead = heInt.get(i);
                    }

                    allavg += heInt.get(i);

                    //51 数据
                    total++;
                    int lev=getHeartLev(maxHeart,heInt.get(i));
                    mins[lev]+=1;
                }
            }

            // If no reading was non-zero, minHead is still 180 while maxHead is 0, so minHead is
            // clamped to 0 and both show 0.
            if (minHead > maxHead) {
                minHead = maxHead;
            }

            // Integer average over the non-zero readings only; for example, 70 and 71 give 141 / 2
            // = 70.
            if (newavg > 0) {
                avg = allavg / newavg;
            }


            detailsMiddenTxt1.setText(String.valueOf(avg));//平均
            detailsMiddenTxt2.setText(String.valueOf(minHead));//最小值
            detailsMiddenTxt3.setText(String.valueOf(maxHead));//最大值

            runHeartView.setData(heInt);

            Log.d("testMain","51数据: " +allavg+"-"+mins[0]+"-"+mins[1]+"-"+mins[2]+"-"+mins[3]+"-"+mins[4]+"-"+mins[5]+"-");

            runHeart51Chat.setData(total,mins);
            runHeart51Layout.setHeartData(mins);
            runHeart51Layout.setAreaData(maxHeart);

        }
    }

    /**
     * Maps a bpm to zone 0..5 by comparing it with 50, 60, 70, 80 and 90 percent of maxheart. For
     * example, with maxheart 180 and heart 130, 130 > 126 (70%) but <= 144 (80%), so the zone is
     * 3. Anything above 90% is zone 5.
     */
    private int getHeartLev(int maxheart,int heart){

        return heart<=maxheart*0.5?0:heart<=maxheart*0.6?1:heart<=maxheart*0.7?2:heart<=maxheart*0.8?3:heart<=maxheart*0.9?4:5;
    }

    /**
     * Alternative source: sums the R1 to R5 times parsed from each stored record's JSON detail
     * into mins[0..4], then passes them with total to the same zone chart and layout.
     */
    private void get51Data() {
        // Records must belong to this uid, come from dataFrom and lie fully inside the run's start
        // and end times.
        List<TB_heartrate_data> heartrate= DataSupport.where("uid=? and start_time>=? and end_time<=? and data_from=?",""+uid, ""+RunActivity.instance.getStartTime(), ""+RunActivity.instance.getEndTime(),""+dataFrom).find(TB_heartrate_data.class);
        if(heartrate.size()>0){
            int[]mins=new int[6];
            Gson gson = new Gson();
            int total = 0;
            for(int i=0;i<heartrate.size();i++){
                HeartRateDetial detial=gson.fromJson(heartrate.get(i).getDetail_data(),HeartRateDetial.class);
                mins[0] += detial.getR1Time();
                mins[1] += detial.getR2Time();
                mins[2] += detial.getR3Time();
                mins[3] += detial.getR4Time();
                mins[4] += detial.getR5Time();

                Log.d("testMain","51数据: " +total+"-"+mins[0]+"-"+mins[1]+"-"+mins[2]+"-"+mins[3]+"-"+mins[4]+"-"+mins[5]+"-");
            }

            runHeart51Chat.setData(total,mins);

            runHeart51Layout.setHeartData(mins);
            runHeart51Layout.setAreaData(maxHeart);
        }
    }
}
