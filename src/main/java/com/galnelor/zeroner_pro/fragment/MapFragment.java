/*
 * Shows one finished workout from the host RunActivity: summary numbers queried over its start and
 * end time, plus a GPS track drawn on a Google MapView. The track comes from "62" rows in a
 * LitePal table. If none are stored, a background task loads them from a local text file of hex
 * lines; if that file is missing or empty, it asks the server for a URL and downloads the file.
 * Whichever path supplies the rows draws the track, passes them to StravaUtil, sets is62Ok and
 * calls RunActivity.dissDialog. onMapReady sets up MapHelper and also draws and uploads whatever
 * rows are loaded by then.
 */
package com.galnelor.zeroner_pro.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_62_data;
import com.galnelor.zeroner_pro.activity.RunActivity;
import com.galnelor.zeroner_pro.biz.TB_62_data_biz;
import com.galnelor.zeroner_pro.biz.V3SportDataBiz.F1_sport_heart_biz;
import com.galnelor.zeroner_pro.biz.V3SportDataBiz.V3_sport_data_biz;
import com.galnelor.zeroner_pro.map.MapHelper;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.ble_data.LongitudeAndLatitude;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.UpSDFileCode;
import com.galnelor.zeroner_pro.moldel.retrofit_send.File62UrlSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.FileDownAndSaveBean;
import com.galnelor.zeroner_pro.network.RetrofitUserUtil;
import com.galnelor.zeroner_pro.util.ByteUtil;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.view.MyTextView;
import com.galnelor.zeroner_pro.widgets.MyScrollView;
import com.galnelor.zeroner_pro.widgets.WithUnitText;
import com.galnelor.zeroner_pro.widgets.dialog.LoadingDialog;
import com.library.KLog;
import com.sweetzpot.stravazpot.StravaUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.crud.DataSupport;

/**
 * Function: 运动记录的地图与运动数据页面
 */

public class MapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Root view inflated in onCreateView; the bound views below point into it until
     * mUnbinder.unbind() in onDestroy.
     */
    private View mLayout;
    @BindView(R.id.map_view) MapView mMapView;
    @BindView(R.id.date_tv) TextView mDateTv;
    @BindView(R.id.distance_tv) WithUnitText mDistanceTv;
    @BindView(R.id.cal_title) TextView mCalTitle;
    @BindView(R.id.cal_tv) WithUnitText mCalTv;
    @BindView(R.id.time_title) TextView mTimeTitle;
    @BindView(R.id.time) MyTextView mTime;
    @BindView(R.id.pace_title) TextView mPaceTitle;
    @BindView(R.id.pace_tv) WithUnitText mPaceTv;
    @BindView(R.id.heart_rate_title) TextView mHeartRateTitle;
    @BindView(R.id.heart_rate_tv) WithUnitText mHeartRateTv;
    @BindView(R.id.total_steps_title) TextView mTotalStepsTitle;
    @BindView(R.id.total_steps_tv) WithUnitText mTotalStepsTv;
    @BindView(R.id.speed_title) TextView mSpeedTitle;
    @BindView(R.id.speed_tv) WithUnitText mSpeedTv;
    @BindView(R.id.stride_title) TextView mStrideTitle;
    @BindView(R.id.stride_tv) WithUnitText mStrideTv;
    @BindView(R.id.rate_title) TextView mRateTitle;
    @BindView(R.id.rate_tv) WithUnitText mRateTv;
    /**
     * Grid of stat cells; for sport type 136, showDataView removes the steps, stride and cadence
     * cells from it.
     */
    @BindView(R.id.data_gl) GridLayout mDataGl;
    @BindView(R.id.total_scl)
    MyScrollView mTotalScl;
    @BindView(R.id.pace_rl)
    RelativeLayout mPaceRl;
    @BindView(R.id.heart_rate_rl) RelativeLayout mHeartRateRl;
    @BindView(R.id.stride_rl) RelativeLayout mStrideRl;
    @BindView(R.id.rate_rl) RelativeLayout mRateRl;
    @BindView(R.id.steps_rl) RelativeLayout mStepsRl;
    @BindView(R.id.speed_rl) RelativeLayout mSpeedRl;

    /**
     * Raw distance in metres from query_distance. getPaceStr and getSpeed divide by this value,
     * not by the converted mDistance.
     */
    private float distances;

    private Unbinder mUnbinder;
    private GoogleMap mMap;
    private RunActivity mActivity;
    /**
     * Display distance rounded to two decimals, in km, or in miles when the profile unit is 2.
     */
    private float mDistance;
    /**
     * Date parts of startTime; mMonth is 1-based (1 to 12), so it indexes mMonthArrSimple as
     * mMonth - 1.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private String[] mMonthArrSimple;
    /**
     * Activity length from query_activity; showDataView splits it by 60 into two fields, so 95
     * becomes 1 and 35.
     */
    private int mActivity_time;
    /**
     * Average heart rate; 0 is shown as "--".
     */
    private int mAvg_bpm;
    private int mStep;
    /**
     * Set in onCreateView before initData, because getSportData calls getBpmAvg on it.
     */
    private F1_sport_heart_biz f1_sport_heart_biz=null;
    private V3_sport_data_biz v3_sport_data_biz=new V3_sport_data_biz();
    private LoadingDialog mLoadingDialog=null;
    /**
     * Single worker thread: the file-to-database task runs off the main thread, and tasks run one
     * at a time in order.
     */
    private ExecutorService mExecutor= Executors.newSingleThreadExecutor();
    /**
     * Start day as eight digits (yyyyMMdd); used in the local file path, the URL request and the
     * download file name.
     */
    private String date="";
    /**
     * uid_date_device with no extension; it matches the local path searched in get62DataLogic
     * minus ".txt".
     */
    private String file62_name="";

    /**
     * Static handler on the main looper, recreated in each onCreateView; background and network
     * results are posted through it to the UI thread.
     */
    private static Handler mHandler=null;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the root's XML layout params are not resolved against the container.
        mLayout = inflater.inflate(R.layout.layout_map_fragment, null);
        mUnbinder = ButterKnife.bind(this, mLayout);
        // Assumes the host is RunActivity; startTime, endTime and sport_type are read from it
        // throughout.
        mActivity = (RunActivity) getActivity();
        f1_sport_heart_biz=F1_sport_heart_biz.getInstance();
        // Only warns; the map is still set up, and showMapView repeats this check before drawing.
        if (!MapHelper.getInstance(mActivity).isSupportGoogleServer(mActivity.getApplicationContext())) {
            Toast.makeText(mActivity,R.string.google_server_tip,Toast.LENGTH_SHORT).show();
        }
        // Assigned before initData, because the background task that initData may start posts its
        // results through this handler.
        mHandler=new Handler(Looper.getMainLooper());
        // onMapReady runs later; by then mTB62Datas may hold rows or still be null, depending on
        // which loading path ran.
        mMapView.getMapAsync(this);
        // MapView needs each lifecycle event forwarded; the rest are forwarded in onStart through
        // onDestroy.
        mMapView.onCreate(savedInstanceState);
        StravaUtil.getInstance().setStravaCallback(new StravaUtil.MyStravaCallback() {
            @Override
            public void onResult(int result) {
                // Only result code 6 gets a response, a re-authorisation toast; other codes are
                // ignored.
                if(result==6) {
                    com.galnelor.zeroner_pro.widgets.Toast.makeText(mActivity, "Please reuthenticate with Strava",0).show();
                    LogUtil.writeBleUpData2SD("要去重新授权了");
                }
            }
        });
        // initData must come first: showDataView reads the fields set by getSportData and reads
        // mTB62Datas as it stands now. It is called only here, so rows loaded later by the
        // background or network path do not update these cells.
        initData();
        initView();
        return mLayout;
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        // startTime is in seconds; the 1000L makes the product a long, so the millisecond value
        // cannot overflow an int.
        calendar.setTimeInMillis(mActivity.startTime * 1000L);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mMonthArrSimple = mActivity.getResources().getStringArray(R.array.months_items);
        // Uses the default locale and time zone, like the Calendar above.
        date=new SimpleDateFormat("yyyyMMdd").format(new Date(mActivity.startTime*1000L));
        file62_name=UserConfig.getInstance().getNewUID()+"_"+date+"_"+UserConfig.getInstance().getSleepDevice();
        // Sport data is queried synchronously first; get62DataLogic may then finish at once or
        // start asynchronous loading.
        getSportData();
        get62DataLogic();

    }

    /**
     * Each query covers startTime to endTime for the current sport_type. Distance, activity time
     * and steps come from the sport-data biz; average heart rate comes from the heart-rate biz.
     */
    public void getSportData(){
        distances=v3_sport_data_biz.query_distance(mActivity.startTime,mActivity.endTime,mActivity.sport_type);
        // distances is in metres. Dividing by 1000 (or a mile's metres for profile unit 2) gives
        // the value shown as distance and used by getStride(). For example, 5234 m gives about 5.23.
        mDistance= Utils.doubleToFloat(2,UserConfig.getInstance().getProfileUnit() == 2 ? Utils.meterToMile(distances) : distances/1000f);
        mActivity_time=v3_sport_data_biz.query_activity(mActivity.startTime,mActivity.endTime,mActivity.sport_type);
        mAvg_bpm=f1_sport_heart_biz.getBpmAvg(mActivity.startTime,mActivity.endTime,mActivity.sport_type);
        mStep=v3_sport_data_biz.query_steps(mActivity.startTime,mActivity.endTime,mActivity.sport_type);
    }


    /**
     * TB_62_data表中有数据----->本地文件存在时上传Strava，加载结束
     * TB_62_data表中无数据----->去本地文件夹查找62文件，没有再去网络请求
     */

    List<TB_62_data> mTB62Datas=null;
    /**62数据加载是否结束*/
    public boolean is62Ok=false;
    /**
     * When rows already exist, the map is drawn later by onMapReady. Only the upload here depends
     * on whether the local file exists, and loading ends synchronously.
     */
    private void get62DataLogic(){
        mTB62Datas=get62FromSql();
        if(mTB62Datas!=null&&mTB62Datas.size()>0){//TB_62_data表中有数据：本地文件存在时上传Strava
            // Built the same way as in file62ToSqlRunnable and as the download save path plus
            // file62_name.
            String path = Environment.getExternalStorageDirectory() + "/Zeroner/zeroner_5_0/blelog/62_data/" +
                    UserConfig.getInstance().getNewUID() + "_" +date+ "_" +
                    UserConfig.getInstance().getSleepDevice() + ".txt";
            LogUtil.e("mapdbg","要寻找的62文件--path>>>>>"+path);
            File file=new File(path);
            if(file.exists()){
                // Can run before the map is ready; onMapReady calls goStrava again whenever rows
                // are present.
                goStrava();
            }
            LogUtil.e("mapdbg","TB_62_data表中查到数据-->去显示地图吧");
            RunActivity.instance.dissDialog();
            is62Ok=true;
        }else{//TB_62_data表中没有数据：去本地文件夹查找
            LogUtil.e("mapdbg","TB_62_data表中没有查到数据-->去本地文件夹查吧");
            // Returns at once; is62Ok stays false until the background or network path finishes.
            get62DataFromSD();
        }
    }

    /**
     * 在sd卡中查找62文件，如果找到，读取文件数据入数据库，再显示地图并上传Strava
     * */
    private void get62DataFromSD(){
        mExecutor.execute(file62ToSqlRunnable);

    }

    /**从sd卡中查询62文件，如果有，那么入数据库，用于地图和Strava上传。如果没有文件就去网络请求文件路径，进行文件下载*/
    private Runnable file62ToSqlRunnable=new Runnable() {
        @Override
        public void run() {
            // Runs on the executor thread, so file reading and database inserts stay off the UI
            // thread.
            String path = Environment.getExternalStorageDirectory() + "/Zeroner/zeroner_5_0/blelog/62_data/" +
                    UserConfig.getInstance().getNewUID() + "_" +date+ "_" +
                    UserConfig.getInstance().getSleepDevice() + ".txt";
            LogUtil.e("mapdbg","要寻找的62文件--path>>>>>"+path);
            File file=new File(path);
            if(file.exists()){//本地文件夹有文件,读取文件,文件数据入sql,再去显示地图
                LogUtil.e("mapdbg","本地文件夹找到62文件-->读取文件数据入数据库。。。 "+path);
                FileReader fileReader= null;
                try {
                    fileReader = new FileReader(file);
                    BufferedReader buffereader=new BufferedReader(fileReader);
                    int count=0;//文件62数据条数
                        String temp=null;
                        while((temp=buffereader.readLine())!=null){
                            LogUtil.e("读取62文件-->"+temp);
                            // Each line is one hex-encoded record, converted to bytes and saved as
                            // its own row tagged with the sleep device id.
                            byte[] datas= ByteUtil.hexToBytes(temp);
                            count++;//文件里62数据条数
                            TB_62_data_biz.getInstance().saveData(UserConfig.getInstance().getSleepDevice(),datas);
                        }
                    // A file with no lines counts as missing; the network request is started from
                    // this worker thread.
                    if(count==0){//本地62文件为空：去网络请求
                        LogUtil.e("此本地62文件为空:还是要去网络请求"+path);
                        get62UrlFromNet();
                    }else{//文件中有数据：从数据库读取并显示地图
                        // Switches to the main thread for dismissing the dialog and the view work.
                        // Rows are read back from the database so they are filtered to the
                        // workout's time range and sorted by time.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTB62Datas = get62FromSql();
                                showMapView(mTB62Datas);
                                goStrava();
                                is62Ok = true;
                                RunActivity.instance.dissDialog();
                            }
                        });
                    }

                } catch (FileNotFoundException e) {
                    LogUtil.e("62文件FileNotFoundException-->"+path);
                    is62Ok = true;
                    RunActivity.instance.dissDialog();
                    e.printStackTrace();
                } catch (IOException e) {
                    LogUtil.e("62文件IOException-->"+path);
                    e.printStackTrace();
                    is62Ok = true;
                    RunActivity.instance.dissDialog();
                } finally {
                    // Closing the FileReader releases the file handle held beneath the
                    // BufferedReader.
                    if (fileReader != null) {
                        try {
                            fileReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else{//本地文件夹没找到文件--->将去网络请求文件路径
                LogUtil.e("mapdbg","本地文件夹没找到62文件-->去网络请求");
                get62UrlFromNet();
            }
        }
    };

    /**本地文件夹没有62文件时，请求网络获取62文件路径*/
     private void get62UrlFromNet(){
        // Loading counts as unfinished while the URL request and the download that follows are
        // pending.
        is62Ok=false;
        RetrofitUserUtil retrofitUserUtil=new RetrofitUserUtil(getActivity(),false);
        retrofitUserUtil.setNetWorkRspListener(new RetrofitUserUtil.netWorkRspListener() {
            @Override
            public void onNetResponse(int tag, Object object) {
                // Tag 0 means success, and the object is then an UpSDFileCode whose URL feeds the
                // download; any other tag ends loading with no data.
                if(tag==0){//请求62文件路径成功：去网络下载文件入库，下载结束显示数据
                    UpSDFileCode code=(UpSDFileCode)object;
                    get62FileFromNet(code.getUrl());
                }else{//请求62文件路径失败：加载结束
                    is62Ok=true;
                    RunActivity.instance.dissDialog();
                }
            }
        });
        // Request 39 carries device id, date and uid, the same fields that make up the local file
        // name.
        File62UrlSend file62UrlSend=new File62UrlSend();
        file62UrlSend.setData_from(UserConfig.getInstance().getSleepDevice()+"");
        file62UrlSend.setRecordDate(date);
        file62UrlSend.setUid(UserConfig.getInstance().getNewUID());
        HashMap<String,Object> beanMap=new HashMap<>();
        beanMap.put("body",file62UrlSend);
        retrofitUserUtil.postNetWork(39,beanMap);
    }

    /**本地文件夹没有62文件时，请求网络下载62文件*/
    private void get62FileFromNet(String url){
        // Request 40 downloads the file and saves its rows. Whatever the tag, loading is marked
        // finished and the dialog dismissed; only tag 0 rereads the rows after a 10 ms delay, then
        // draws and uploads.
        RetrofitUserUtil retrofitUserUtil=new RetrofitUserUtil(getActivity(),false);
        retrofitUserUtil.setWorkEndListener(new RetrofitUserUtil.onWorkEndListener() {
            @Override
            public void onNetWorkEnd(int tag) {
                is62Ok=true;
                RunActivity.instance.dissDialog();
                if(tag==0){//文件已下载入库，去解析显示mapview数据吧
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTB62Datas=get62FromSql();
                            showMapView(mTB62Datas);
                            goStrava();
                        }
                    },10);
                }
            }
        });
        FileDownAndSaveBean downAndSaveBean=new FileDownAndSaveBean();
        downAndSaveBean.setDown_url(url);
        downAndSaveBean.setFile_name(file62_name);
        downAndSaveBean.setData_from(UserConfig.getInstance().getSleepDevice());
        // Same folder that get62DataLogic and the background task search, so a later visit finds
        // the file locally.
        downAndSaveBean.setSave_path("/Zeroner/zeroner_5_0/blelog/62_data/");
        HashMap<String,Object> beanMap=new HashMap<>();
        beanMap.put("body",downAndSaveBean);
        retrofitUserUtil.postNetWork(40,beanMap);
    }

    /**从数据库查询62数据*/
    private List<TB_62_data> get62FromSql(){
        // The table stores time in milliseconds, so the bounds are converted from seconds; both
        // ends are inclusive. Sorting by time keeps the track in recorded order. All arguments are
        // passed as strings.
        List<TB_62_data> tb_62_datas = DataSupport.where("time>=? and time<=? and data_from=? and uid=?",
                ""+mActivity.startTime * 1000L, "" + mActivity.endTime * 1000L,""+UserConfig.getInstance().getSleepDevice(),""+UserConfig.getInstance().getNewUID()).order("time").find(TB_62_data.class);
        Log.e("mapdbg","start_time"+mActivity.startTime * 1000L+" end_time"+mActivity.endTime * 1000L);
        return tb_62_datas;
    }


    private void initView() {
        showDataView();
    }
    /**GPS信息json转换成经纬度集合，放到maphelper画地图轨迹*/
    private void showMapView(List<TB_62_data> mTB62Datas) {

        List<String> stringList = new ArrayList<>();//收集所有GPS json，一起转换成经纬度集合
        // Draws nothing when there are no rows or Google services are unavailable.
        if (mTB62Datas == null || mTB62Datas.size() == 0 || !MapHelper.getInstance(mActivity).isSupportGoogleServer(mActivity.getApplicationContext())) {
            return;
        }

        for(TB_62_data tb_62_data : mTB62Datas) {
            stringList.add(tb_62_data.getGnssData());
            Log.e("mapdbg",tb_62_data.getGnssData().toString());
        }


        final List<LongitudeAndLatitude> list = new ArrayList<>();
        // Each row's JSON array is parsed and appended in row order, so the points keep the
        // database's time order.
        for(String s : stringList) {
            list.addAll(Utils.jsonToList(s,LongitudeAndLatitude[].class));
        }

        for(LongitudeAndLatitude l : list){
            Log.e("MapFragment",l.toString());
        }
        // Queued on the MapView's thread; drawSingleLine uses the MapHelper singleton set up in
        // onMapReady with map, line colour and start/end icons.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                MapHelper.getInstance().drawSingleLine(MapHelper.getInstance().gnssDataToFloatLatLng(list));
            }
        });
    }


    /**
     * 根据运动类型显示运动数据
     */
    public void showDataView() {

        // For type 136 the three cells leave the grid; the code below still fills their views.
        if (mActivity.sport_type == 136) {
            mDataGl.removeView(mStepsRl);
            mDataGl.removeView(mStrideRl);
            mDataGl.removeView(mRateRl);
        }
        mDistanceTv.setNumTv(mDistance + "");
        if (UserConfig.getInstance().getProfileUnit() != 2) {
            mDistanceTv.setUnitTv(getString(R.string.distance_unit));
        } else {
            mDistanceTv.setUnitTv(getString(R.string.distance_unit_mi));
        }
        // Chooses year-month-day order or the month-name form.
        if(Utils.shouldUseY_M_D()) {
            mDateTv.setText(getString(R.string.time,mYear + "", mMonth + "", mDay + ""));
        } else {
            // mMonth is 1-based, so March (3) reads index 2.
            mDateTv.setText(getString(R.string.time_west, mMonthArrSimple[mMonth - 1], mDay + "", mYear + ""));
        }

        mTime.setText(getString(R.string.time_hh_mm, Utils.getTimeString_OD(mActivity_time / 60), Utils.getTimeString_OD(mActivity_time % 60)));

        // Unlike the other queries, calories are queried without the sport type.
        mCalTv.setNumTv(v3_sport_data_biz.query_calories(mActivity.startTime,mActivity.endTime) + "");

        // Type 136 shows pace only when distance is nonzero and rows were loaded; other types need
        // only the distance.
        if(mActivity.sport_type == 136) {//类型136：还需要有62数据
            if ((mDistance != 0)&&(mTB62Datas!=null&&mTB62Datas.size()!=0)) {
                mPaceTv.setNumTv(getPaceStr());
            } else {
                mPaceTv.setNumTv("--");
            }
        } else {
            if (mDistance != 0) {
                mPaceTv.setNumTv(getPaceStr());
            } else {
                mPaceTv.setNumTv("--");
            }
        }

        if (mAvg_bpm == 0) {
            mHeartRateTv.setNumTv("--");
        } else {
            mHeartRateTv.setNumTv(mAvg_bpm + "");
        }

        if (mActivity.sport_type == 136) {//类型136：还需要有62数据
            if((mTB62Datas!=null&&mTB62Datas.size()!=0)) {
                mTotalStepsTv.setNumTv(mStep + "");
            } else {
                mTotalStepsTv.setNumTv("--");
            }
        } else {
            mTotalStepsTv.setNumTv(mStep + "");
        }
        // For other profile units the layout's default speed unit stays.
        if (UserConfig.getInstance().getProfileUnit() == 2) {
            mSpeedTv.setUnitTv(getString(R.string.unit_mi_per_hour));
        }
        // getSpeed() is computed twice, once for the test and once for the text.
        if(mActivity.sport_type == 136) {//类型136：还需要有62数据
            if ((getSpeed() != 0)&&(mTB62Datas!=null&&mTB62Datas.size()!=0)) {
                mSpeedTv.setNumTv(getSpeed() + "");
            } else {
                mSpeedTv.setNumTv("--");
            }
        } else {
            if (getSpeed() != 0) {
                mSpeedTv.setNumTv(getSpeed() + "");
            } else {
                mSpeedTv.setNumTv("--");
            }
        }

        // Profile unit 2 gives stride in inches; otherwise the layout's unit stays, and getStride
        // returns centimetres.
        if (UserConfig.getInstance().getProfileUnit() == 2) {
            mStrideTv.setUnitTv(getString(R.string.unit_in));
        }
        if(mActivity.sport_type == 136) {//类型136：还需要有62数据
            if ((getStride() != 0)&&(mTB62Datas!=null&&mTB62Datas.size()!=0)) {
                mStrideTv.setNumTv(getStride() + "");
            } else {
                mStrideTv.setNumTv("--");
            }
        } else {
            if (getStride() != 0) {
                mStrideTv.setNumTv(getStride() + "");
            } else {
                mStrideTv.setNumTv("--");
            }
        }

        // Cadence needs both steps and activity time nonzero; type 136 also needs rows.
        if(mActivity.sport_type == 136) {//类型136：还需要有62数据
            if ((mStep != 0 && mActivity_time != 0)&&(mTB62Datas!=null&&mTB62Datas.size()!=0)) {
                mRateTv.setNumTv(getCadence());
            } else {
                mRateTv.setNumTv("--");
            }
        } else {
            if (mStep != 0 && mActivity_time != 0) {
                mRateTv.setNumTv(getCadence());
            } else {
                mRateTv.setNumTv("--");
            }
        }
    }

    /**
     * Steps per minute, using RunActivity's sport time in seconds: 3000 steps over 1800 s gives
     * 3000/1800*60 = 100. It returns "--" unless end time is after start time.
     */
    private String getCadence() {
        String cadence;
        if(RunActivity.instance.getEndTime()>RunActivity.instance.getStartTime()){
            cadence=(int) (mStep / (RunActivity.instance.getSportTime()*1f) * 60)+"";
        }else{
            cadence="--";
        }
        return cadence;
    }

    private String getPaceStr() {
        // Seconds per 1000 m from the raw metres, so the profile unit is not used here. For 1800 s
        // over 5000 m: 1800/5000*1000 = 360, giving minutes "6" and seconds "0". Seconds are not
        // zero-padded. Callers skip this when mDistance is 0.
        int total = (int) (RunActivity.instance.getSportTime() /  distances * 1000f);//单位：s
        String mm = String.valueOf(total / 60);
        double ss_int = total - (total / 60) * 60;
        String ss=String.valueOf((int)ss_int);
        return mActivity.getResources().getString(R.string.unit_mm_ss, mm, ss);
    }

    /**
     * Metric gives centimetres per step: 5.23 km over 7000 steps is 5.23*1000*100/7000 = 74. Miles
     * use 63360 inches per mile: 3.25 mi over 7000 steps is 205920/7000, truncated to 29. Zero
     * steps give 0, shown as "--".
     */
    private int getStride() {
        int stride;
        if(mStep!=0) {
            if (UserConfig.getInstance().getProfileUnit() != 2) {
                stride = (int) (mDistance * 1000 * 100 / mStep);
            } else {
                stride = (int) (mDistance * 63360 / mStep);
            }
        }else{
            stride=0;
        }

        return stride;
    }

    /**
     * Returns 0 when mActivity_time is 0. Otherwise the divisor is RunActivity's sport time, not
     * mActivity_time.
     */
    private float getSpeed() {
        float speed=0;
        if(mActivity_time!=0){
            // distances is in metres and getSportTime() in seconds, so m/s times 3600/1000 gives
            // km/h (mi/h over a mile's metres for profile unit 2). For example, 5000 m over 1800 s gives 10.0. The int casts then cut it to two
            // decimals: 10.1234 becomes 10123, then 1012, then 10.12.
            double xxx=  distances/ (RunActivity.instance.getSportTime()*1f)*3600/(UserConfig.getInstance().getProfileUnit() == 2 ? 1609.344f : 1000);//km/h
            speed = Utils.doubleToFloat(2, (((int)(xxx*1000))/10)/100f);
        }

        return speed;
    }

    /**
     * 预留：地图交互事件
     */
    private void initEvent() {
    }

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
        // shutdown stops new tasks but lets an already queued file task run to completion.
        mExecutor.shutdown();
        mMapView.onDestroy();
        mUnbinder.unbind();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        KLog.e("mapdbg","onMapReady");
        mMap = googleMap;
        initEvent();
        if (mMap==null){
            KLog.e("mapdbg","map==null");
        }
        MapHelper.getInstance(mActivity)
                .setMap(googleMap)//设置地图
                .zoomTo(15)//设置缩放比例
                .setMapType(GoogleMap.MAP_TYPE_NORMAL)//设置地图类型
                .addTile()//添加图层
                .setMapStyle(R.string.map_style)//设置地图样式
                .setLine_color(Color.parseColor("#FFD147"))//设置轨迹颜色
                .setStartIconRes(R.mipmap.green_dot3x)//设置起点图标
                .setEndIconRes(R.mipmap.red_dot3x);//设置终点图标

        showMapView(mTB62Datas);//设置运动坐标并显示

        goStrava();
    }


    /**有62数据时上传运动数据到Strava*/
    private void goStrava(){

        // Uploads only when rows exist, passing the workout bounds in milliseconds along with the
        // rows.
        if (mTB62Datas != null && mTB62Datas.size() != 0) {
            StravaUtil.getInstance().startStrava(mActivity.sport_type,
                    mActivity.startTime * 1000L, mActivity.endTime * 1000L, mTB62Datas);
        }
    }
}
