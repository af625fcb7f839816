/*
 * Displays a finished GPS workout: a Google map of its track plus stat widgets for distance, time,
 * calories, pace, speed, steps, stride and cadence. Stats come from the host activity's history
 * record and the user's stored height. The track comes from TB_location rows matching the current
 * uid and the activity's start time. Map drawing can only happen after onMapReady has configured
 * the shared MapHelper, so that callback draws the track directly when the activity's isOk flag is
 * set. The MapView must receive every lifecycle call forwarded from the fragment.
 */
package com.galnelor.zeroner_pro.gps.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.activity.RunActivity;
import com.galnelor.zeroner_pro.biz.TB_62_data_biz;
import com.galnelor.zeroner_pro.gps.activity.GpsRunActivity;
import com.galnelor.zeroner_pro.gps.data.TB_location;
import com.galnelor.zeroner_pro.gps.data.TB_location_history;
import com.galnelor.zeroner_pro.gps.util.GpsUtil;
import com.galnelor.zeroner_pro.map.MapHelper;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.ble_data.LongitudeAndLatitude;
import com.galnelor.zeroner_pro.util.ByteUtil;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.view.MyTextView;
import com.galnelor.zeroner_pro.widgets.MyScrollView;
import com.galnelor.zeroner_pro.widgets.WithUnitText;
import com.galnelor.zeroner_pro.widgets.dialog.LoadingDialog;
import com.library.KLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.litepal.crud.DataSupport;

/**
 * The view fields below are filled by ButterKnife in onCreateView and cleared again by unbind in
 * onDestroy.
 */
public class GpsMapFragment extends Fragment implements OnMapReadyCallback {
    @BindView(R.id.total_steps_tv)
    WithUnitText mTotalStepsTv;
    @BindView(R.id.stride_tv)
    WithUnitText mStrideTv;
    @BindView(R.id.rate_tv)
    WithUnitText mRateTv;
    @BindView(R.id.heart_rate_tv)
    WithUnitText mHeartRateTv;
    @BindView(R.id.pace_tv)
    WithUnitText mPaceTv;
    @BindView(R.id.speed_tv)
    WithUnitText mSpeedTv;
    @BindView(R.id.cal_tv)
    WithUnitText mCalTv;
    @BindView(R.id.distance_tv)
    WithUnitText mDistanceTv;
    @BindView(R.id.time)
    MyTextView mTime;
    @BindView(R.id.date_tv)
    TextView mDateTv;
    @BindView(R.id.total_steps_title)
    TextView mTotalStepsTitle;
    @BindView(R.id.stride_title)
    TextView mStrideTitle;
    @BindView(R.id.rate_title)
    TextView mRateTitle;
    @BindView(R.id.heart_rate_title)
    TextView mHeartRateTitle;
    @BindView(R.id.pace_title)
    TextView mPaceTitle;
    @BindView(R.id.speed_title)
    TextView mSpeedTitle;
    @BindView(R.id.cal_title)
    TextView mCalTitle;
    @BindView(R.id.time_title)
    TextView mTimeTitle;
    @BindView(R.id.map_view)
    MapView mMapView;
    @BindView(R.id.total_scl)
    MyScrollView mTotalScl;
    private LoadingDialog mLoadingDialog = null;
    /**
     * Static and bound to the main looper, so work posted through it always runs on the UI thread,
     * even from a background runnable.
     */
    private static Handler mHandler = null;
    private GoogleMap mMap;

    private String[] mMonthArrSimple;
    private Unbinder mUnbinder;
    private String date = "";
    private View mLayout;
    private GpsRunActivity mActivity;
    private int mStep, mActivity_time;
    private float mDistance;
    private long uid;
    private UiSettings mUiSettings;
    private ExecutorService mExecutor;

    /**
     * Set only at the end of onMapReady; showMap dereferences mMap, so it needs the map to have
     * arrived first.
     */
    public boolean isReady = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.gps_map_fragment, null);
        // Binding must happen before mMapView is touched below, or the field would still be null.
        mUnbinder = ButterKnife.bind(this, mLayout);
        mActivity = (GpsRunActivity) getActivity();
        if (!MapHelper.getInstance(mActivity).isSupportGoogleServer(mActivity.getApplicationContext())) {
            Toast.makeText(mActivity, R.string.google_server_tip,
                    Toast.LENGTH_SHORT).show();
        }
        uid = UserConfig.getInstance().getNewUID();
        mHandler = new Handler(Looper.getMainLooper());
        // The map arrives asynchronously through onMapReady; the view's onCreate is forwarded
        // right after with the saved state.
        mMapView.getMapAsync(this);
        mMapView.onCreate(savedInstanceState);
        // Stats are shown at once from the history record, without waiting for the map.
        initView();
        return mLayout;
    }

    private void initPross() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    private void initView() {
        showDataView();
    }

    /**
     * Clears the map, loads the stored points for this uid and start time, and copies them in
     * query order into a lat/lon list. The list is drawn as one line through the MapHelper
     * singleton, and the stats are refreshed whether or not any point was found.
     */
    public void showMap() {
        mMap.clear();
        locations = DataSupport
                .where("uid=? and time_id=?", uid + "", GpsRunActivity.instance.startTime + "")
                .find(TB_location.class);
        Log.d("testgps", "查询条件:" + uid + " - " + GpsRunActivity.instance.startTime + " " + locations.size());
        if (locations.size() > 0) {
            final List<LongitudeAndLatitude> list = new ArrayList<>();
            for (int i = 0; i < locations.size(); i++) {
                Log.d("testgps", "坐标:" + locations.get(i).getLat() + " - " + locations.get(i).getLon());
                LongitudeAndLatitude latitude = new LongitudeAndLatitude();
                latitude.setLatitude(locations.get(i).getLat());
                latitude.setLongitude(locations.get(i).getLon());
                list.add(latitude);

                if (i == 0 || locations.get(i).getPause_type() != locations.get(i - 1).getPause_type()) {
                }
                if (i == locations.size() - 1) {
                }

            }
            // Drawing is queued on the map view's message queue, so it runs on the UI thread after
            // the current work finishes.
            mMapView.post(new Runnable() {
                @Override
                public void run() {
                    MapHelper.getInstance().drawSingleLine(MapHelper.getInstance().gnssDataToFloatLatLng(list));
                }
            });

        }
        showDataView();

    }

    /**
     * Does nothing when the activity has no history record.
     */
    public void showDataView() {
        if(GpsRunActivity.instance.history != null){
            //步幅(cm)按身高估算
            TB_UserProfile pro = DataSupport
                       .where("uid=?" ,uid + "")
                       .findFirst(TB_UserProfile.class);
               // Stride in cm is estimated as 45% of height, e.g. 170 cm gives 76 (76.5
               // truncated); with no profile, or a result outside 35 to 135, it falls back to 72.
               int bufu = 0;
               if(pro != null){
                   bufu = (int) (pro.getHeight() * 0.45f);
               }
               if(bufu < 35 || bufu > 135){
                   bufu = 72;
               }
            TB_location_history history = GpsRunActivity.instance.history;
            DateUtil dateUtil = new DateUtil(history.getTime_id(), true);
            DateUtil dateUtil1 = new DateUtil(history.getEnd_time(), true);
            String stStr = dateUtil.getHHmmssDate();
            String etStr = dateUtil1.getHHmmssDate();
            // Meters become km with one decimal, e.g. 5234 m gives 5.2.
            mDistance = GpsUtil.doubleToFloat(1,history.getDistance()/1000.0f);     //保留一位小数
            // Kept in meters for getPaceStr and getSpeed, which read it, so they must run after
            // this assignment.
            totalDis = history.getDistance();
            // Profile unit 2 switches distance, speed and stride to mile, mile-per-hour and inch
            // units.
            if (UserConfig.getInstance().getProfileUnit() != 2) {
                mDistanceTv.setNumTv(mDistance + "");
                mDistanceTv.setUnitTv(getString(R.string.distance_unit));
            } else {
                mDistanceTv.setNumTv(GpsUtil.doubleToFloat(1, Utils.kmToMile(mDistance)) + "");
                mDistanceTv.setUnitTv(getString(R.string.distance_unit_mi));
                mSpeedTv.setUnitTv(getString(R.string.unit_mi_per_hour));
                mStrideTv.setUnitTv(getString(R.string.unit_in));
            }
            mDateTv.setText(stStr + " - "  +etStr);
            mActivity_time = history.getTime();
            // When no positive duration is stored, end time minus start time is used instead, in
            // the same seconds-based split below.
            if(mActivity_time <= 0){
                mActivity_time = (int) (history.getEnd_time() - history.getTime_id());
            }
            // E.g. 3725 s gives hour 1, min 2, sed 5.
            int hour = mActivity_time / 3600;
            int min = (mActivity_time - hour*3600) / 60;
            int sed = mActivity_time % 60;
            mTime.setText(getString(R.string.time_hh_mm,Utils.getTimeString_OD(mActivity_time / 60),Utils.getTimeString_OD(mActivity_time % 60)));
            mTime.setText(Utils.getTimeString_OD(hour) + ":" + Utils.getTimeString_OD(min) + ":" + Utils.getTimeString_OD(sed));
            mCalTv.setNumTv(GpsUtil.doubleToFloat(1,history.getCalorie()) + "");

            // Pace and speed divide by distance, so a zero distance shows "--" instead.
            if (totalDis > 0) {
                mPaceTv.setNumTv(getPaceStr());
                mSpeedTv.setNumTv(getSpeed() + "");
            } else {
                mPaceTv.setNumTv("--");                     //配速
                mSpeedTv.setNumTv("--");    //速度
            }
            mHeartRateTv.setNumTv("--");
            // Only sport types 0 and 2 get step estimates; type 0 adds 13 cm to the stride.
            if(GpsRunActivity.instance.sport_type == 0 || GpsRunActivity.instance.sport_type == 2){
                if(GpsRunActivity.instance.sport_type == 0){
                    bufu += 13;
                }
                // Steps are meters times 100 over the stride in cm, e.g. 5000 m with stride 76
                // gives 6578.
                int bushu = (int) (history.getDistance()*100/bufu);
                mTotalStepsTv.setNumTv(bushu + "");
                if(UserConfig.getInstance().getProfileUnit() != 2){
                    mStrideTv.setNumTv(bufu + "");
                }else {
                    mStrideTv.setNumTv(Utils.cmToIn(String.valueOf(bufu)) + "");
                }
            // Cadence is steps per minute, e.g. 6578 steps over 1800 s gives 219. With zero time,
            // float division yields Infinity, which casts to Integer.MAX_VALUE, or NaN when there
            // are no steps, which casts to 0.
            mRateTv.setNumTv((int)(bushu*1.0f/mActivity_time*60) + "");
            }else {
                mTotalStepsTv.setNumTv("--");
                mStrideTv.setNumTv("--");
                mRateTv.setNumTv("--");
            }



        }
    }

    /**
     * Total distance in meters, written only by showDataView.
     */
    private float totalDis;

    /**
     * Pace is seconds per km, or per mile for unit 2, e.g. 1800 s over 5.234 km gives 343, shown
     * as 5'43''. Seconds are not zero-padded, so 305 shows as 5'5''.
     */
    private String getPaceStr() {
        String s = "";
        if(totalDis > 0) {
            if (UserConfig.getInstance().getProfileUnit() != 2) {
                int speed = (int) (mActivity_time / (totalDis / 1000));
                s = speed / 60 + "'" + speed % 60 + "''";
            } else {
                int speed = (int) (mActivity_time / (Utils.meterToMile(totalDis)));
                s = speed / 60 + "'" + speed % 60 + "''";
            }
        }else{s = "--";}
        return s;
    }

    /**
     * Returns 0 when there are no steps; in the metric branch the km distance is turned into cm
     * and divided by the step count.
     */
    private int getStride() {
        int stride = 0;
        if (mStep != 0) {
            if (UserConfig.getInstance().getProfileUnit() != 2) {
                stride = (int) ((mDistance * 1000 * 100) / mStep);
            } else {
                stride = (int) ((mDistance * 63360f) / mStep);
            }
        }
        return stride;
    }

    /**
     * Speed is distance over hours, e.g. 5234 m in 1800 s gives 5.234 / 0.5 = 10.468, kept at one
     * decimal as 10.5. Zero time returns 0.
     */
    private float getSpeed() {
        float speed = 0;
        if (mActivity_time != 0) {
            if (UserConfig.getInstance().getProfileUnit() != 2) {
                speed = Utils.doubleToFloat(1, (totalDis/1000) / ((float) mActivity_time / 3600f));
            } else {
                speed = Utils.doubleToFloat(1, Utils.meterToMile(totalDis) / ((float) mActivity_time / 3600f));
            }
        }
        return speed;
    }

    private void initEvent() {

    }


    /**
     * Each lifecycle callback below is forwarded to the MapView, which needs them to load, render
     * and release the map.
     */
    @Override
    public void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMapView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // unbind runs after the map view is destroyed, because it clears mMapView.
        mUnbinder.unbind();
    }

    /**
     * Result of the latest showMap query, replaced on each call.
     */
    List<TB_location> locations;
    PolylineOptions polyine;
    List<PolylineOptions> polyines = new ArrayList<>();

    /**
     * Stores the map and configures the MapHelper singleton with it: zoom 15, map type 1, tile
     * layer, custom style, black line of width 20, and start and end icons. Only then is the
     * fragment marked ready. If the activity's isOk flag is not set, no track is drawn here.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        KLog.e("testgps", "onMapReady");
        mMap = map;

        initEvent();
        if (map == null) {
            KLog.e("devlog","map==null");
        }
        MapHelper.getInstance(mActivity).setMap(map).zoomTo(15)     //设置相机客户端大小
                .setMapType(1)   //设置地图类型
                .addTile()      //添加瓦片地图
                .setMapStyle(R.string.map_style)  //添加自定义风格
                .setLine_color(Color.parseColor("#000000"))
                .setLineWidth(20)
                .setStartIconRes(R.mipmap.green_dot3x)
                .setEndIconRes(R.mipmap.red_dot3x);
        isReady = true;
        if (GpsRunActivity.instance.isOk) {
            showMap();
        }


    }

    /**
     * 文件：根据62文件入库
     */
    private Runnable file62ToSqlRunnable = new Runnable() {
        @Override
        public void run() {
            // Looks for a file named from the uid, the date field and the sleep device. Each line
            // is read as hex, turned into bytes and saved for that device, and on success the
            // RunActivity dialog is dismissed through mHandler on the main thread.
            String path = Environment.getExternalStorageDirectory() + "/Zeroner/zeroner_5_0/blelog" + "/62_data/" + UserConfig
                    .getInstance().getNewUID() + "_" + date + "_" + UserConfig.getInstance().getSleepDevice() + ".txt";

            LogUtil.e("devlog", "要寻找的62文件--path>>>>>" + path);
            File file = new File(path);
            if (file.exists()) {
                LogUtil.e("devlog", "本地文件夹找到62文件-->读取文件数据入数据库。。。 " + path);
                try {
                    FileReader fileReader = new FileReader(file);
                    BufferedReader buffereader = new BufferedReader(fileReader);
                    try {
                    String line = null;
                    int i = 0;

                    while ((line = buffereader.readLine()) != null) {
                        LogUtil.e("读取62文件-->" + line);
                        byte[] datas = ByteUtil.hexToBytes(line);
                        i++;
                        TB_62_data_biz.getInstance().saveData(UserConfig.getInstance().getSleepDevice(), datas);
                    }
                    // An empty file returns without dismissing the dialog; the finally block still
                    // closes the reader.
                    if (i == 0) {
                        LogUtil.e("此本地62文件为空:还是要去网络请求" + path);
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            RunActivity.instance.dissDialog();
                        }
                    });
                    } finally {
                        // Closing the BufferedReader also closes the FileReader it wraps.
                        buffereader.close();
                    }
                } catch (FileNotFoundException e) {
                    LogUtil.e("62文件FileNotFoundException-->" + path);
                    // In the error paths the dialog is dismissed directly on the current thread,
                    // not through mHandler.
                    RunActivity.instance.dissDialog();
                    e.printStackTrace();
                } catch (IOException e) {
                    LogUtil.e("62文件IOException-->" + path);
                    RunActivity.instance.dissDialog();
                    e.printStackTrace();
                }

            } else {
                LogUtil.e("devlog", "本地文件夹没找到62文件-->去网络请求");
            }
        }
    };

}
