/*
 * Home screen fragment that shows today's activity, heart, sleep, weight, fatigue and GPS cards,
 * the weather, and a banner for band sync and EPO writes. Card data is loaded through
 * MyHomePresenter, which answers through the refresh* callbacks; those post onto MyHandler so the
 * views change on the main thread. EventBus events (SyncDataEvent, EpoEvent, ViewRefresh and
 * others) drive the banner, while MyHandler message codes 1–4 and the timeoutRun runnable close
 * it. onCreate must run first because it builds the handler, onCreateView binds views before
 * initView and initData use them, and onDestroyView sets isDestory so late callbacks leave the
 * views alone.
 */
package com.galnelor.zeroner_pro.homedata.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_Weight;
import com.galnelor.zeroner_pro.activity.SleepDetailActivity;
import com.galnelor.zeroner_pro.biz.DeviceSettingsBiz;
import com.galnelor.zeroner_pro.common.UI;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.gps.data.TB_location_all;
import com.galnelor.zeroner_pro.gps.view.HomeGpsLayout;
import com.galnelor.zeroner_pro.history.fatiguedetails.FatigueHistoryActivity;
import com.galnelor.zeroner_pro.history.heartdetails.activity.HeartDetailsActivity;
import com.galnelor.zeroner_pro.history.sportdetails.activity.SportDetailsActivity;
import com.galnelor.zeroner_pro.homedata.contract.HomeDataContract;
import com.galnelor.zeroner_pro.homedata.data.DragDistanceConverterEg;
import com.galnelor.zeroner_pro.homedata.data.EventDevice;
import com.galnelor.zeroner_pro.homedata.data.EventGuide;
import com.galnelor.zeroner_pro.homedata.data.HomeSleepData;
import com.galnelor.zeroner_pro.homedata.eventdata.ViewRefresh;
import com.galnelor.zeroner_pro.homedata.presenter.MyHomePresenter;
import com.galnelor.zeroner_pro.homedata.view.EpoPromptView;
import com.galnelor.zeroner_pro.homedata.view.HomeActivityLayout;
import com.galnelor.zeroner_pro.homedata.view.HomeCoordinatorLayout;
import com.galnelor.zeroner_pro.homedata.view.HomeFatigueLayout;
import com.galnelor.zeroner_pro.homedata.view.HomeGuide2Dialog;
import com.galnelor.zeroner_pro.homedata.view.HomeGuideDialog;
import com.galnelor.zeroner_pro.homedata.view.HomeHeartLayout;
import com.galnelor.zeroner_pro.homedata.view.HomeRecyclerRefresh;
import com.galnelor.zeroner_pro.homedata.view.HomeRefreshHeaderView;
import com.galnelor.zeroner_pro.homedata.view.HomeSleepLayout;
import com.galnelor.zeroner_pro.homedata.view.HomeWeightLayout;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.SyncData;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.AdEvent;
import com.galnelor.zeroner_pro.moldel.eventbus.EpoEvent;
import com.galnelor.zeroner_pro.moldel.eventbus.EventBusMyMsg;
import com.galnelor.zeroner_pro.moldel.eventbus.EventbusFinish;
import com.galnelor.zeroner_pro.moldel.eventbus.SyncDataEvent;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.DataUtil;
import com.galnelor.zeroner_pro.network.HttpRetrofitUtil;
import com.galnelor.zeroner_pro.receiver.BluetoothCallbackReceiver;
import com.galnelor.zeroner_pro.receiver.parse_data_handle.MtkDataParsePresenter;
import com.galnelor.zeroner_pro.s2wifi.S2WifiUtils;
import com.galnelor.zeroner_pro.s2wifi.data.UnitUtil;
import com.galnelor.zeroner_pro.s2wifi.datapage.WeightPageActivity;
import com.galnelor.zeroner_pro.s2wifi.view.HomeWeightLineChartView;
import com.galnelor.zeroner_pro.task.v3_task.BackgroundThreadManager_upOrdown;
import com.galnelor.zeroner_pro.task.v3_task.DownloadWeatherDataTask;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.util.NewUtil;
import com.galnelor.zeroner_pro.util.PrefUtil;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.util.WindowsUtil;
import com.galnelor.zeroner_pro.view.ScrollTextView;
import com.galnelor.zeroner_pro.widgets.Toast;
import com.library.KLog;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import coms.mediatek.ctrl.epo.EpoDownloadChangeListener;
import coms.mediatek.ctrl.epo.EpoDownloadController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * Serves three roles at once: the view for MyHomePresenter, the listener for weather downloads,
 * and a listener registered with EpoDownloadController for EPO progress.
 */
public class HomeDataFragment extends Fragment implements DownloadWeatherDataTask.OnWeatherListener, HomeDataContract.HomeDataView, EpoDownloadChangeListener {

    private String TAG = "HomeDataFragment";
    /**
     * Created in onCreate and shared by every delayed message, posted runnable and timeout in this
     * class, so it must exist before any view callback arrives.
     */
    private MyHandler mHandler;
    /**
     * Last sync percentage from a non-ZG SyncDataEvent; showPross and handler case 2 read it to
     * redraw the banner text.
     */
    private int progress = 0;
    /**
     * Day currently being synced, kept so handler case 2 can redraw "(day/total days)" after a
     * pull-down ends.
     */
    private int mDay;
    private int totalDay;
    /**
     * Cleared by a pull-down refresh so that a stop event does not schedule message 1 itself;
     * handler case 2 or a failed connection check puts it back to true.
     */
    private boolean isAnimOk = true;
    /**
     * Previous sync event, used only to throttle logging and cleared when the band disconnects.
     */
    private SyncDataEvent mLastEvent;
    // 自定义刷新布局
    @BindView(R.id.home_refresh)
    HomeRecyclerRefresh swipeRefresh;
    // 刷新提示文字
    private HomeRefreshHeaderView homeRefreshHeaderView;//刷新顶部
    // 添加控件布局
    @BindView(R.id.home_add_layout)
    LinearLayout addLayout;
    private MyHomePresenter homePresenter;
    /**
     * Built lazily the first time getWeather finds the weather stale, then reused for later
     * downloads.
     */
    DownloadWeatherDataTask weatherDataTask;
    /**
     * Non-null once a fresh temperature is known, either reused in initData from a value under 30
     * minutes old or delivered by onWeatherEnd; getWeather only draws cached text when it is set.
     */
    private String mTemperature;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.weather_city)
    TextView weatherCity;
    @BindView(R.id.tool_bar)
    Toolbar toolBar;
    @BindView(R.id.coordinator_layout)
    HomeCoordinatorLayout coordinatorLayout;
    @BindView(R.id.main_abl_app_bar)
    AppBarLayout mainAblAppBar;
    @BindView(R.id.home_weather_txt)
    TextView homeWeatherTxt;
    private int statue;
    /**
     * True while an EPO write is running; it keeps the sync-success text from overwriting EPO text
     * and makes timeoutRun show an EPO failure prompt instead of finishing the sync.
     */
    private boolean isUpEpo=false;
    private View mLayout;
    /**
     * Card views below are created in initView, not bound from the layout, so they are null until
     * onCreateView has run.
     */
    HomeActivityLayout activityLayout;
    HomeFatigueLayout fatigueLayout;
    HomeSleepLayout sleepLayout;
    HomeHeartLayout heartLayout;
    HomeWeightLayout weightLayout;
    HomeGpsLayout homeGpsLayout;
    //同步
    @BindView(R.id.synchronous_txt)
    TextView syncText;
    @BindView(R.id.synchronous_layout)
    LinearLayout syncLayout;
    @BindView(R.id.synchronous_epo)
    ScrollTextView syncEpo;
    @BindView(R.id.epo_title)
    LinearLayout epoTitle;
    //天气
    @BindView(R.id.weather_img)
    ImageView weatherImg;
    /**
     * Assigned only when getWeather starts a download; onWeatherEnd stops it once the result
     * arrives.
     */
    AnimationDrawable weatherAnim;
    @BindView(R.id.title_relative)
    RelativeLayout titleRelative;
    /**
     * Two worker threads used by getTbDistance for database reads; shut down in onDestroy.
     */
    ExecutorService executor = Executors.newFixedThreadPool(2);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created here, on the main thread, so its messages and posted runnables
        // run on the main thread.
        mHandler = new MyHandler();
        EventBus.getDefault().register(this);
    }

    /**
     * Set true by showDialog and reset on destroy; onResume only calls showDialog while it is
     * false.
     */
    private boolean screen = false;
    // 是否同步同步完成
    private boolean isSyncOk = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_home_data, container, false);
        statue = WindowsUtil.getStatusBarHeight();
        // Views must be bound before initView, because initView and initData both use the bound
        // fields.
        ButterKnife.bind(this, mLayout);
        //初始化View
        initView();
        // 初始化数据
        initData();
        //监听EPO升级
        EpoDownloadController.addListener(this);
        // Re-registers when the view is rebuilt after onDestroyView unregistered; the check avoids
        // the exception EventBus throws on a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mLayout;
    }

    private boolean isEpoEnd;

    /**
     * Maps the EPO write fraction to EpoEvents that this fragment also receives: for example v =
     * 0.005 posts STATE_INIT, v = 0.42 posts STATE_SENDING with 42, and v = 1.0 posts STATE_END,
     * saves the current time as the last EPO time and resets the fail count.
     */
    @Override
    public void notifyProgressChanged(float v) {
        if (v < 0.01) {
            LogUtil.writeBleUpData2SD("epo\u5f00\u59cb\u5199\u5165");
            SyncData.getInstance().setUpEpo(true);
            EventBus.getDefault().post(new EpoEvent(EpoEvent.STATE_INIT, 0));
        } else if (v >= 1) {
            SyncData.getInstance().setUpEpo(false);
            EventBus.getDefault().post(new EpoEvent(EpoEvent.STATE_END, 100));
            V3_userConfig.getInstance().setLast_epo_time(System.currentTimeMillis());
            V3_userConfig.getInstance().setEpo_fail_times(0);
            V3_userConfig.getInstance().save(getContext());
            LogUtil.writeBleUpData2SD("epo\u5199\u5165\u5b8c\u6210");
        } else {
            SyncData.getInstance().setUpEpo(true);
            EventBus.getDefault().post(new EpoEvent(EpoEvent.STATE_SENDING, (int) (v * 100)));
        }
    }

    /**
     * Download results are only logged; the banner is driven by progress events alone.
     */
    @Override
    public void notifyDownloadResult(int i) {
        LogUtil.writeBleUpData2SD("epo\u670d\u52a1\u5668\u4e0b\u8f7d\uff1a " + i);
    }

    @Override
    public void notifyConnectionChanged(int i) {

    }


    /**
     * Handles SyncDataEvent for ZG devices, where the banner shows a date instead of a percentage:
     * the event's progress value is formatted through DateUtil and appended to the progress text.
     */
    private void progressZg(SyncDataEvent events) {
        // The stop event marks the sync done; unless a pull-down is running, message 1 after one
        // second hides the banner and reloads the cards.
        if (events.isStop()) {
            KLog.e("nokey", "\u6536\u5230\u540c\u6b65\u7ed3\u675f\u997f---");
            isSyncOk= true;
            if (isAnimOk) {
                if (!isUpEpo) {
                    syncText.setText(getString(R.string.sync_success));
                }
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        } else {
            isSyncOk= false;
            // Pull-to-refresh is locked while sync events keep arriving, so a second sync cannot
            // be started from the gesture.
            if (swipeRefresh.isEnabled()) {
                swipeRefresh.setEnabled(false);
                coordinatorLayout.setRefreshing(false);
            }
            LogUtil.syncDataLog("\u663e\u793a\u8fdb\u5ea6\u6761"+progress,TAG);
            // During a pull-down, handler case 2 decides banner visibility, so the banner is left
            // alone here.
            if (!isPullDown) {
                syncLayout.setVisibility(View.VISIBLE);
                syncText.setText( getString(R.string.sync_progress_1)+new DateUtil(events.getProgress(), true).getY_M_D());
                syncEpo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Start of the day, in seconds, when the cards were last loaded; isClear compares against it
     * to reload after a day change.
     */
    private long lastTime;

    // 初始化数据
    private void initData() {
        isDestory = false;
        //记录当前时间的时间戳
        DateUtil date = new DateUtil();
        // Subtracts the time of day to get midnight: at 14:05:30 it removes 14*3600 + 5*60 + 30 =
        // 50730 seconds from the current timestamp.
        lastTime = date.getUnixTimestamp() - date.getHour() * 3600 - date.getMinute() * 60 - date.getSecond();
        // Receiver for connection changes; onDestroyView unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(bluetoothStatueReceiver, ZeronerApplication.getIntentFilter());
        // The presenter is created here, after initView, and getAllData in onViewCreated depends
        // on it already existing.
        homePresenter = new MyHomePresenter(getContext(), this);
        //先从本地取天气数据，天气不存在或者数据大于30分钟，实时获取
        long time = System.currentTimeMillis() / 1000;
        // 30 * 60 = 1800 seconds: a stored temperature saved less than 30 minutes ago is reused,
        // which lets getWeather draw it immediately.
        if (time - UserConfig.getInstance().getWeatherTime() <= 30 * 60) {
            mTemperature = UserConfig.getInstance().getTemperature();
        }
        // Newest weight row for the current user, chosen by descending timestamp.
        TB_Weight tWeights = DataSupport.where("uid=?", String.valueOf(UserConfig.getInstance().getNewUID())).order("timeStamp desc").findFirst(TB_Weight.class);
        if (tWeights != null) {
            try {
                float weight = tWeights.getWeight();
                // Stored weight is converted to the user's unit before display.
                weight = UnitUtil.weight2Eunit(weight);
                weightLayout.setWeight(String.valueOf(weight));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no local weight row, the scale data request is made with a date 19 days before
            // today.
            DateUtil d = new DateUtil();
            d.addDay(-19);
            HttpRetrofitUtil h = new HttpRetrofitUtil();
            h.downloadScaleData(UserConfig.getInstance().getNewUID(), d.getSyyyyMMddDate(), 2);
        }

    }

    /**
     * Set false in initData and true in onDestroyView; the handler, syncBindData, timeoutRun and
     * onWeatherEnd check it so they leave destroyed views untouched.
     */
    boolean isDestory;
    //判断是否通过下拉刷新的
    private boolean isPullDown = false;

    /**
     * Previous non-ZG progress; any change re-arms the 30-second sync timeout in the SyncDataEvent
     * handler.
     */
    private int lastPro = 0;// 上次的进度

    private void initView() {
        // Collapse threshold of 3/7 of 130dp in pixels; at a density of 3 that is 390 * 3 / 7 =
        // 167 with integer division.
        int dc = Utils.dip2px(getActivity(), 130) * 3 / 7;
        mainAblAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset turns negative as the app bar collapses, so the title row appears
                // once the bar has scrolled up past the threshold.
                if (verticalOffset < -dc) {
                    titleRelative.setVisibility(View.VISIBLE);
                } else {
                    titleRelative.setVisibility(View.INVISIBLE);
                }
            }
        });
        //自定义控件需要
        coordinatorLayout.setSwipeRefreshLayout(swipeRefresh);
        // The custom coordinator is given both the refresh view and the app bar so it can
        // coordinate the pull gesture with scrolling.
        coordinatorLayout.setAppBarLayout(mainAblAppBar);
        // 顶部刷新View
        homeRefreshHeaderView = new HomeRefreshHeaderView(getContext());
        // 布局参数
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        swipeRefresh.setDragDistanceConverter(new DragDistanceConverterEg());
        swipeRefresh.setRefreshView(this.homeRefreshHeaderView, layoutParams);
        // A pull-down locks further pulls, marks the sync as pull-started and clears isAnimOk, so
        // syncBindData's delayed message 2 rather than the stop event closes the refresh.
        swipeRefresh.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setEnabled(false);
                coordinatorLayout.setRefreshing(false);
                isPullDown = true;
                isAnimOk = false;
                syncBindData();
            }
        });
        // 活动
        activityLayout = new HomeActivityLayout(getContext());
        // The order of addView calls sets the order of the cards from top to bottom.
        addLayout.addView(activityLayout);
        // 心率
        heartLayout = new HomeHeartLayout(getContext());
        addLayout.addView(heartLayout);
        sleepLayout = new HomeSleepLayout(getContext());
        addLayout.addView(sleepLayout);
        // 体重
        weightLayout = new HomeWeightLayout(getContext());
        addLayout.addView(weightLayout);
        // 疲劳层
        fatigueLayout = new HomeFatigueLayout(getContext());
        addLayout.addView(fatigueLayout);

        // 轨迹视图
        homeGpsLayout = new HomeGpsLayout(getContext());
        addLayout.addView(homeGpsLayout);
        // Each card opens its own detail screen when tapped.
        activityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SportDetailsActivity.class));
            }
        });
        heartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), HeartDetailsActivity.class));
            }
        });
        sleepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UI.startActivity(getActivity(), SleepDetailActivity.class);
            }
        });
        weightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WeightPageActivity.class));
            }
        });
        fatigueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UI.startActivity(getActivity(), FatigueHistoryActivity.class);
            }
        });
        // The heart card is hidden when setting 21 is unsupported; onResume and onHiddenChanged
        // apply the same check again later.
        if (!DeviceSettingsBiz.getInstance().supportSomeSetting(21)) {
            heartLayout.setVisibility(View.GONE);
        }
        if (DeviceSettingsBiz.getInstance().supportSomeSetting(28)) {
            fatigueLayout.setVisibility(View.VISIBLE);
        } else {
            fatigueLayout.setVisibility(View.GONE);
        }
        // The weight card ends hidden whichever way this check goes.
        if (!S2WifiUtils.s2WifiConfigMacIsOK(UserConfig.getInstance().getNewUID()) && !DataUtil.isExistWeight()) {
            weightLayout.setVisibility(View.GONE);
        } else {
            // 设置为不可用
            weightLayout.setVisibility(View.GONE);
        }
        showGuideDialog();
        // Draws the weight chart from local rows; it does nothing when there are none.
        initWeightLineChart();
    }

    /**
     * Builds the weight chart from at most the seven newest valid rows. Rows are read oldest
     * first, scanned backward from the newest, and rows with no string weight, no address or an
     * address in the wrong format are skipped. The result is reversed back to oldest first before
     * it is drawn.
     */
    private void initWeightLineChart() {
        List<TB_Weight> weights = DataSupport.where("uid=?", String.valueOf(UserConfig.getInstance().getNewUID())).order("timeStamp asc").find(TB_Weight.class);
        // No rows means the chart keeps whatever it showed before.
        if (weights.size() == 0) {
            return;
        }
        List<HomeWeightLineChartView.Data> dataList = new ArrayList<>();
        // 取出最新的7个数据
        for (int j = weights.size() - 1; j >= 0; j--) {
            // Because rows are skipped, the seven points may come from older rows when some of the
            // newest ones are invalid.
            if (weights.get(j).getsWeight() == null || weights.get(j).getAddress() == null || !checkQrBluetoothFormat(weights.get(j).getAddress())) {
                continue;
            }
            float fWeight = Float.parseFloat(weights.get(j).getsWeight());
            DateUtil date = new DateUtil(new Date(weights.get(j).getTimeStamp()));
            fWeight = UnitUtil.weight2Eunit(fWeight);
            // Each point is labelled with its month and day and carries the weight already
            // converted to the user's unit.
            HomeWeightLineChartView.Data data = new HomeWeightLineChartView.Data(date.toFormatString(DateUtil.DateFormater.MMDD_1), fWeight);
            dataList.add(data);
            if (dataList.size() >= 7) {
                break;
            }
        }
        // When every row was skipped, the chart is left untouched.
        if (dataList.size() <= 0) {
            return;
        }
        try {
            weightLayout.setLineColor(Color.parseColor("#BBC5B8"));
            List<HomeWeightLineChartView.Data> list = new ArrayList<>();
            // Reverses the newest-first list: with dataList [c, b, a], index i takes dataList[size
            // - 1 - i], giving [a, b, c].
            for (int i = 0; i < dataList.size(); i++) {
                list.add(dataList.get(dataList.size() - 1 - i));
            }
            weightLayout.setData(list);
            // 设置目标线
            weightLayout.targetWeight((int) (UnitUtil.weight2Eunit(UserConfig.getInstance().getTargetWeight2())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 判断是否为蓝牙MAC地址格式（6组两位十六进制）
    private boolean checkQrBluetoothFormat(String qrCode) {
        // Six two-hex-digit groups with nothing between them, and matches() needs the whole
        // string, so exactly twelve hex characters pass: "AABBCCDDEEFF" matches,
        // "AA:BB:CC:DD:EE:FF" does not. Callers check for null before calling.
        return qrCode.matches("[a-fA-F0-9]{2}+[a-fA-F0-9]{2}+[a-fA-F0-9]{2}+[a-fA-F0-9]{2}+[a-fA-F0-9]{2}+[a-fA-F0-9]{2}");
    }

    /**
     * 展示每日指导的弹框
     */
    private void showGuideDialog() {
        // The first guide dialog only appears while the guide type is 0.
        if (UserConfig.getInstance().getGuideType() == 0) {
              HomeGuideDialog guideDialog = new HomeGuideDialog(getActivity());
              guideDialog.show();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cards are loaded only once the view exists, because the presenter's callbacks write to
        // the card views.
        getAllData();
    }

    /**
     * Starts a sync from the pull-down. With no connection it restores the idle refresh state and
     * shows a toast. If a sync is already running, it only schedules message 2 after 2.8 s to
     * close the pull. Otherwise it queues a battery command, starts the sync, schedules message 2
     * after 2.6 s and arms a 20-second timeout.
     */
    private void syncBindData() {
        if (!isDestory) {
            if(!BluetoothUtil.isConnected()){
                // Across this class, coordinatorLayout.setRefreshing(true) is paired with
                // re-enabling swipeRefresh and false with disabling it, so the two always change
                // together.
                swipeRefresh.setRefreshing(false);
                coordinatorLayout.setRefreshing(true);
                swipeRefresh.setEnabled(true);
                syncLayout.setVisibility(View.GONE);
                isAnimOk = true;
                isPullDown = false;
                Toast.makeText(getActivity(), getString(R.string.no_device_client),Toast.LENGTH_SHORT).show();
            }else if (SyncData.getInstance().isSyncDataInfo()) {
                isSyncOk = false;
                mHandler.sendEmptyMessageDelayed(2, DateUtils.SECOND_IN_MILLIS * 2 + 800);
                KLog.d(TAG, "\u5df2\u7ecf\u5728\u540c\u6b65\u4e86");
            } else {
                isSyncOk = false;
                KLog.d(TAG, "\u6309\u4e0b\u540c\u6b65\u6309\u94ae, \u5f00\u59cb\u540c\u6b65\u6570\u636e");
                // The battery command is queued before syncDataInfo starts the data sync.
                byte[] b = SuperBleSDK.getSDKSendBluetoothCmdImpl(getActivity()).getBattery();
                BackgroundThreadManager.getInstance().addWriteData(getActivity(), b);
                SyncData.getInstance().syncDataInfo();
                mHandler.sendEmptyMessageDelayed(2, DateUtils.SECOND_IN_MILLIS * 2 + 600);
                mHandler.postDelayed(timeoutRun, DateUtils.SECOND_IN_MILLIS * 20 );
            }
        }

    }

    //心电 睡眠 运动  一起查询

    private void getAllData() {
        // Presenter queries run on a new thread; results come back through refreshActivity,
        // refreshHeart and refreshSleep, which post to mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DateUtil dateUtil = new DateUtil();
                homePresenter.getActivityData(dateUtil);
                homePresenter.getHeartData(dateUtil.getYear(), dateUtil.getMonth(), dateUtil.getDay());
                homePresenter.getSleepData(dateUtil);
            }
        }).start();
    }
    //刷新界面通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewRefresh event) {
        LogUtil.d("HomeDataFragment", "" + event.getType());
        DateUtil date = new DateUtil();
        if (event.getType() == 41) {
            homePresenter.getActivityData(date);
        }
        if (event.getType() == 40) {
            homePresenter.getSleepData(date);
        } else if (event.getType() == 83) {
            homePresenter.getHeartData(date.getYear(), date.getMonth(), date.getDay());
            homePresenter.getFatigue(date.getYear(), date.getMonth(), date.getDay());
        } else if (event.getType() == 97) {
           Log.d("testSleep","\u4e3b\u9875\u6536\u523061\u7684\u6570\u636e\u5237\u65b0\u6570\u636e---->");
           mHandler.postDelayed(upSleep,5*1000);
        } else if (event.getType() == -1) {
            homePresenter.getSleepData(date);
            homePresenter.getHeartData(date.getYear(), date.getMonth(), date.getDay());
        }
    }
    /**
     * Calls DataUtil.getFileSleep for today, clears hasSleep so downSleep will query again on a
     * later resume, then reloads the sleep card.
     */
    Runnable upSleep=new Runnable() {
        @Override
        public void run() {
            DateUtil dates=new DateUtil();
            DataUtil.getFileSleep(dates);
            hasSleep=false;
            DateUtil dates1 = new DateUtil();
            homePresenter.getSleepData(dates1);
        }
    };


    //体重
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventbusFinish event) {
        if (event.getAction() == 15) {
            TB_Weight tWeights = DataSupport.where("uid=?", String.valueOf(UserConfig.getInstance().getNewUID())).order("timeStamp desc").findFirst(TB_Weight.class);
            if (tWeights != null) {
                float weight = tWeights.getWeight();
                weight = UnitUtil.weight2Eunit(weight);
                weightLayout.setWeight(String.valueOf(weight));
                // 刷新图表
                initWeightLineChart();
            }
        } else if (event.getAction() == 8) {
            // 体重图表刷新数据
            initWeightLineChart();
        }
    }

    /**
     * 同步
     *
     * @param events
     * SyncDataEvent  {
     * private int progress;///同步进度
     * private int mDay;   ///    同步到第几天了
     * private int totalDay;   ///  共需要同步几天
     * private boolean stop;//////此处体现为最后一条信息  同步结束信息
     * }
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncDataEvent events) {
        LogUtil.e(TAG,"\u6536\u5230SyncDataEvent");
        // Events that arrive after a disconnect or after the view is destroyed are dropped without
        // touching the banner.
        if (!BluetoothUtil.isConnected()||isDestory){
            LogUtil.syncDataLog("\u6536\u5230\u6570\u636e\u4f46\u624b\u73af\u65ad\u8fde\u4e86",TAG);
            return;
        }
        if(SuperBleSDK.isZG(getContext())){
            progressZg(events);
        }else {
            try {
                int progress = events.getProgress();
                this.progress = progress;
                mDay = events.getmDay();
                totalDay = events.getTotalDay();
                // The 30-second timeout is restarted only when progress is 0 or differs from the
                // last value: 10, 10, 10 does not extend it, but 10 then 11 does, so a sync that
                // stalls for 30 s triggers timeoutRun.
                if (progress == 0 || lastPro != progress) {
                    mHandler.removeCallbacks(timeoutRun);
                    mHandler.postDelayed(timeoutRun, 30 * 1000);
                }
                lastPro = progress;
                // Logs only the first event, or a progress-0 event whose stop flag differs from
                // the previous one, to avoid a log line per event.
                if (mLastEvent == null || (progress == 0 && mLastEvent.isStop() != events.isStop())) {
                    LogUtil.syncDataLog("\u540c\u6b65\u8fdb\u5ea6 : " + progress+"   isStop : "+events.isStop(), TAG);
                }
                isSyncOk = false;
                if (swipeRefresh.isEnabled()) {
                    swipeRefresh.setEnabled(false);
                    coordinatorLayout.setRefreshing(false);
                }
                // Devices flagged with isSupport08 get a percentage; the rest get the generic sync
                // text.
                if (UserConfig.getInstance().isSupport08()) {
                    LogUtil.syncDataLog("\u663e\u793a\u8fdb\u5ea6\u6761" + progress, TAG);
                    // Non-zero progress always updates the text, but a pull-down leaves banner
                    // visibility to handler case 2.
                    if (progress != 0) {
                        if (!isPullDown) {
                            syncLayout.setVisibility(View.VISIBLE);
                            showPross(events.getmDay(), events.getTotalDay());
                        } else {
                            showPross(events.getmDay(), events.getTotalDay());
                        }
                    } else {
                        if (!isPullDown) {
                            syncLayout.setVisibility(View.VISIBLE);
                        }
                        syncEpo.setVisibility(View.GONE);
                        syncText.setText( getString(R.string.sync_data));
                    }
                } else {
                    syncLayout.setVisibility(View.VISIBLE);
                    syncText.setText( getString(R.string.sync_data));
                    syncEpo.setVisibility(View.GONE);
                }
                mLastEvent = events;
                // A stop event sets isSyncOk; unless a pull-down cleared isAnimOk, message 1 after
                // one second hides the banner and reloads the cards.
                if (events.isStop()) {
                    KLog.e("testf1shuju", "\u6536\u5230\u540c\u6b65\u7ed3\u675f\u997f---");
                    isSyncOk= true;
                    if (isAnimOk) {
                        if (!isUpEpo) {
                            syncText.setText(getString(R.string.sync_success));
                        }
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //EPO
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EpoEvent event) {
        if(event.getState()==EpoEvent.STATE_INIT){
            Log.e("testf1shuju111","licl\u4e3b\u9875epo\u5347\u7ea7\u521d\u59cb\u5316");
            syncLayout.setVisibility(View.VISIBLE);
            isUpEpo=true;
            mHandler.postDelayed(timeoutRun, 60 * 1000);
            syncEpo.setVisibility(View.VISIBLE);
            syncEpo.setTextStillTime(2500);
            syncEpo.setAnimTime(400);
            syncEpo.startAutoScroll();
            // Any earlier EPO prompt is removed before the new write starts.
            dissEpoView();
            Log.e("testf1shuju111","licl\u4e22\u96f7\u697c\u67d0");
            mHandler.sendEmptyMessageDelayed(4,300);
        }else if(event.getState()==EpoEvent.STATE_LOW_BATTERY){
            isUpEpo=false;
            showEpoView(1);
            mHandler.removeCallbacks(timeoutRun);
        }else if(event.getState()==EpoEvent.STATE_FAIL) {
            isUpEpo=false;
            showEpoView(0);
            mHandler.removeCallbacks(timeoutRun);
        }else if(event.getState()==EpoEvent.STATE_END){
            isUpEpo=false;
            epoTitle.setVisibility(View.GONE);
            syncText.setText( getString(R.string.epo_up_success));
            mHandler.sendEmptyMessageDelayed(3,1*1000);
            mHandler.removeCallbacks(timeoutRun);
            showDialog();
        }else {
            // Each positive progress value restarts the 30-second timeout, so the failure prompt
            // appears only after progress stops arriving.
            if (event.getProgress() > 0) {
                isUpEpo=true;
                mHandler.removeCallbacks(timeoutRun);
                mHandler.postDelayed(timeoutRun, 30 * 1000);
                syncLayout.setVisibility(View.VISIBLE);
                epoTitle.setVisibility(View.GONE);
                syncText.setText( getString(R.string.epo_upgrading, +event.getProgress()));
            }
            // A progress of 100 is handled like END, except that showDialog is not called.
            if (event.getProgress()==100) {
                isUpEpo=false;
                dissEpoView();
                syncText.setText( getString(R.string.epo_up_success));
                mHandler.sendEmptyMessageDelayed(3,1*1000);
                mHandler.removeCallbacks(timeoutRun);
            }
        }

    }
    /**
     * Fires when sync or EPO progress stops arriving. Without an EPO write it sends message 1 to
     * end the sync and reload the cards; during an EPO write it clears the EPO flag and shows
     * failure prompt type 0, unless the view is gone.
     */
    Runnable timeoutRun=new Runnable() {
        @Override
        public void run() {
            if(!isUpEpo){
                mHandler.sendEmptyMessage(1);
            }else {
                SyncData.getInstance().setUpEpo(false);
                if (!isDestory) {
                    showEpoView(0);
                }
            }
        }
    };

    /**
     * Clears any EPO prompt and hides its container.
     */
    public void dissEpoView(){
        epoTitle.removeAllViews();
        epoTitle.setVisibility(View.GONE);
    }


    /**
     * Clears the EPO flag, sends message 3 at once to hide the sync banner, then shows an
     * EpoPromptView of the given type. initFag hands this fragment to the prompt.
     */
    public void showEpoView(int Type){
        SyncData.getInstance().setUpEpo(false);
        mHandler.sendEmptyMessage(3);
        epoTitle.setVisibility(View.VISIBLE);
        epoTitle.removeAllViews();
        EpoPromptView view=new EpoPromptView(getContext(),Type);
        view.initFag(this);
        epoTitle.addView(view);
    }

    //这两个方法是再EPO提示中
    public void downEpo(){
        // Not connected: restores the idle refresh state, clears the prompt and shows a toast.
        // Connected: locks pull-to-refresh, sets the upgrading text and asks SyncData to start the
        // EPO write.
        if(!BluetoothUtil.isConnected()){
            swipeRefresh.setRefreshing(false);
            coordinatorLayout.setRefreshing(true);
            swipeRefresh.setEnabled(true);
            syncLayout.setVisibility(View.GONE);
            epoTitle.removeAllViews();
            epoTitle.setVisibility(View.GONE);
            isAnimOk = true;
            isPullDown = false;
            Toast.makeText(getActivity(), getString(R.string.no_device_client),Toast.LENGTH_SHORT).show();
        }else {
            coordinatorLayout.setRefreshing(false);
            swipeRefresh.setEnabled(false);
            epoTitle.removeAllViews();
            syncText.setText(getString(R.string.epo_upgrade));
            epoTitle.setVisibility(View.GONE);
            SyncData.getInstance().setEpo();
        }
    }

    /**
     * Formats the stored progress field, not a parameter; for model type 1 the day count is
     * appended, so progress 40 on day 2 of 5 reads as the formatted percentage followed by "(2/5
     * days)".
     */
    private void showPross(int mDay, int allDay) {
        if (UserConfig.getInstance().getModelType() == 1) {
            syncText.setText(getString(R.string.sync_progress, progress) + "(" + mDay + "/" + allDay + " days)");
            syncEpo.setVisibility(View.GONE);
        } else {
            syncText.setText( getString(R.string.sync_progress, progress));
        }
    }

    /**
     * 更新目标
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusMyMsg event) {
        KLog.d(TAG, "\u7528\u6237\u76ee\u6807\u5df2\u4fee\u6539: " + event.getSteps() + " " + event.getWeight());
        try {
            // An empty step value means the activity goal is reloaded from config, falling back to
            // 10000 when none is stored; a stored "8000" gives 8000.
            if (TextUtils.isEmpty(event.getSteps())) {
                int goalStep = 10000;
                if (!TextUtils.isEmpty(UserConfig.getInstance().getTaget_step())) {
                    goalStep = Integer.parseInt(UserConfig.getInstance().getTaget_step());
                }

                activityLayout.refreshGoal(goalStep, true);
            } else {
                // The second argument is true only when a weight is present and at least 1.
                if (!TextUtils.isEmpty(event.getWeight()) && !(Float.parseFloat(event.getWeight()) < 1)) {
                    activityLayout.refreshGoal(Integer.parseInt(event.getSteps()), true);
                } else {
                    activityLayout.refreshGoal(Integer.parseInt(event.getSteps()), false);
                }
                // An empty weight makes parseFloat throw here; the catch absorbs it after the step
                // goal has already been applied.
                float f = Float.parseFloat(event.getWeight());
                f = UnitUtil.weight2Eunit(f);
                weightLayout.targetWeight((int) f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 引导界面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventGuide event) {
        if (event.getType() == 1) {
            // The second guide dialog is given the activity card's measured height.
            HomeGuide2Dialog dialog = new HomeGuide2Dialog(getActivity(),activityLayout.getMeasuredHeight());
            dialog.show();
        } else if (event.getType() == -1) {
            // 心率引导的下个界面
            DateUtil date = new DateUtil();
            homePresenter.getHeartData(date.getYear(), date.getMonth(), date.getDay());
        } else if (event.getType() == -2) {
            DateUtil date = new DateUtil();
            homePresenter.getSleepData(date);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventDevice event) {
        // Device changes re-evaluate the heart card through the model check and the fatigue card
        // by model type 1, not through the settings checks used in initView.
        if (NewUtil.isSupportHeart(UserConfig.getInstance().getDeviceModel())) {
            heartLayout.setVisibility(View.VISIBLE);
        } else {
            heartLayout.setVisibility(View.GONE);
        }
        //疲劳度
        if(UserConfig.getInstance().getModelType()==1){
            fatigueLayout.setVisibility(View.VISIBLE);
        }else {
            fatigueLayout.setVisibility(View.GONE);
        }
    }

    // 刷新轨迹距离
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdEvent event) {
        // Type 1 reloads the GPS distance totals off the main thread.
        if (event.type == 1) {
            getTbDistance();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        screen = false;
        // After shutdown, queued distance reads still run but the executor accepts no new ones.
        executor.shutdown();
    }

    @Override
    public void onDestroyView() {
        // Set before the views are torn down, so handler messages and posted runnables that arrive
        // later return early.
        isDestory = true;
        screen = false;
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(false);
        }
        super.onDestroyView();
        // Undoes the receiver registration from initData and the EventBus registration from
        // onCreate or onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bluetoothStatueReceiver);
        EventBus.getDefault().unregister(this);
        EpoDownloadController.removeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set when a loaded sleep record has light sleep above zero, which lets downSleep skip
     * reloading on resume; upSleep clears it.
     */
    private boolean hasSleep = false;

    /**
     * Runs on the main thread and dispatches by message code: 1 ends a sync and reloads the cards,
     * 2 ends a pull-down, 3 hides the banner after an EPO write, 4 sets the EPO text, and 6 draws
     * GPS distances.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Delayed messages can outlive the view, so nothing runs once it has been destroyed.
            if(isDestory){
                return;
            }
            try {
                switch (msg.what) {
                    case 1:
                        LogUtil.d(TAG, "message is 1 " + isUpEpo);
                        // SyncData is told the sync is over in every case, and the cards are
                        // reloaded in every case, but the banner is hidden only when no EPO write
                        // is running.
                        SyncData.getInstance().setF1IsOver();
                        if (!isUpEpo) {
                            mHandler.removeCallbacks(timeoutRun);
                            coordinatorLayout.setRefreshing(true);
                            swipeRefresh.setEnabled(true);
                            syncLayout.setVisibility(View.GONE);
                        }
                        getAllData();
                        break;
                    case 2:
                        LogUtil.d(TAG, "swipeRefresh yinggai \u6d88\u5931");
                        // Ends the pull-down state. If the sync is still running, the banner shows
                        // progress; if it has finished, success is shown when connected (unless
                        // EPO) and message 1 completes the cycle either way.
                        isPullDown = false;
                        isAnimOk = true;
                        swipeRefresh.setRefreshing(false);
                        if(!isSyncOk){
                            syncLayout.setVisibility(View.VISIBLE);
                            if(progress!=0){
                                showPross(mDay, totalDay);
                            }
                        } else {
                            if (BluetoothUtil.isConnected()) {
                                syncLayout.setVisibility(View.VISIBLE);
                                if (!isUpEpo) {
                                    syncText.setText(getString(R.string.sync_success));
                                }
                                mHandler.sendEmptyMessageDelayed(1, 1000);
                            } else {
                                syncLayout.setVisibility(View.GONE);
                                mHandler.sendEmptyMessageDelayed(1, 1000);
                            }
                        }
                        break;
                    case 3:
                        coordinatorLayout.setRefreshing(true);
                        swipeRefresh.setEnabled(true);
                        syncLayout.setVisibility(View.GONE);
                        syncEpo.stopAutoScroll();
                        syncEpo.setVisibility(View.GONE);
                        break;
                    case 4:
                        syncText.setText( getString(R.string.epo_upgrade));
                        break;
                    case 6:
                        // The array holds the run, cycle and walk distances built by
                        // getTbDistance.
                        float tbs[] = msg.getData().getFloatArray("gps");
                        homeGpsLayout.refreshView(tbs);
                        break;
                    default:
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Tracks band connection changes through the local broadcasts registered in initData.
     */
    private BroadcastReceiver bluetoothStatueReceiver = new BluetoothCallbackReceiver() {

        @Override
        public void onBluetoothInit() {
            super.onBluetoothInit();
            KLog.e("onCharacteristicWriteData");
        }

        @Override
        public void connectStatue(boolean isConnect) {
            super.connectStatue(isConnect);
            // On disconnect the sync counts as finished, so a pending message 2 takes the done
            // branch; the support flag is cleared and saved, and the last event is forgotten.
            if(!isConnect){
                LogUtil.syncDataLog("\u624b\u73af\u65ad\u5f00"+String.valueOf(mLastEvent),TAG);
                isSyncOk = true;
                syncLayout.setVisibility(View.GONE);
                UserConfig.getInstance().setSupport08(false);
                UserConfig.getInstance().save();
                mLastEvent = null;
                // For Mtk devices, upCmdToServer is also called when sync_P1_data returns true.
                if(SuperBleSDK.isMtk(getContext())){
                    if(SyncData.getInstance().sync_P1_data()){
                        MtkDataParsePresenter.upCmdToServer();
                    }
                }
            }
        }

    };


    // 天气
    @Override
    public void onWeatherEnd(int mType, final String temperature, final String city, final int drawMap) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isDestory) {
                    mTemperature = temperature;
                    if (mType != 0 && mType != 1) {
                        homeWeatherTxt.setTextSize(13);
                        homeWeatherTxt.setText(getString(R.string.support_weather));
                        homeWeatherTxt.setPadding(0, 0, 0, Utils.dip2px(getContext(), 4));
                    } else if (temperature == null) {
                        homeWeatherTxt.setTextSize(14);
                        homeWeatherTxt.setText( getString(R.string.no_weather));
                        homeWeatherTxt.setPadding(0, 0, 0, Utils.dip2px(getContext(), 4));
                    } else {
                        homeWeatherTxt.setTextSize(37);
                        if (UserConfig.getInstance().isFahrenheit()) {
                            // A null Fahrenheit conversion leaves the text empty instead of
                            // showing a bare unit.
                            String result = NewUtil.celsiusToFah(temperature);
                            if (result == null) {
                                result = "";
                            } else {
                                result += getString(R.string.tem_f);
                            }
                            homeWeatherTxt.setText(result);
                        } else {
                            // The Celsius unit is added only to a non-empty value, so "21" shows
                            // as 21 with the tem_c suffix and "" stays empty.
                            String s1 = "".equals(temperature) ? temperature : temperature + getString(R.string.tem_c);
                            homeWeatherTxt.setText(s1);
                        }
                        homeWeatherTxt.setPadding(0, 0, 0, 0);
                    }
                    weatherCity.setText(city == null ? "" : city);
                    // weatherAnim was started by the getWeather call that queued this download.
                    weatherAnim.stop();
                    weatherImg.setImageResource(drawMap);
                }

            }
        });

    }

    @Override
    public void refreshActivity(int step, int calorie, int goalStep) {
        Log.d("testActivity", "goalStep is " + goalStep);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                activityLayout.refreshStep(String.valueOf(step), String.valueOf(calorie), goalStep);
            }
        });
    }

    @Override
    public void refreshHeart(int data[], final int max, final boolean hasData) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (heartLayout != null) {
                    heartLayout.refreshChat(data, max, hasData);
                }
            }
        });

    }

    @Override
    public void refreshSleep(final HomeSleepData sleepData1) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sleepLayout != null) {
                    if(sleepData1!=null&&sleepData1.getLightSleepTime()>0){
                         hasSleep=true;
                    }
                    sleepLayout.refreshSleep(sleepData1);
                }
            }
        });
    }

    @Override
    public void refreshWeather() {
    }

    @Override
    public void refreshFatigue(int pressure, String time) {
        fatigueLayout.refreshView(pressure, time);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        long time = System.currentTimeMillis() / 1000;
        getWeather(time);
        isClear(time);
        downSleep();
        if (SuperBleSDK.isMtk(ZeronerApplication.getContext())&&!screen) {
            if(BluetoothUtil.isConnected()){
                showDialog();
            }
        }
        if (weightLayout != null) {
            if (!DataUtil.isExistWeight() && !S2WifiUtils.s2WifiConfigMacIsOK(UserConfig.getInstance().getNewUID())) {
                weightLayout.setVisibility(View.GONE);
            } else {
                // 设置为不可用
                weightLayout.setVisibility(View.GONE);
            }
        }
        if (heartLayout != null) {
            if (DeviceSettingsBiz.getInstance().supportSomeSetting(21)) {
                heartLayout.setVisibility(View.VISIBLE);
            } else {
                heartLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Sleep is queried again only while no sleep with light sleep above zero has been loaded.
     */
    private void downSleep() {
        if(!hasSleep&&homePresenter!=null){
            DateUtil date = new DateUtil();
            homePresenter.getSleepData(date);
        }
    }

    /**
     * Draws the cached temperature when both the field and config hold one, then either downloads
     * new weather when it is over 30 minutes old or redraws the city and icon from config. Finally
     * it starts two HttpRetrofitUtil requests when the stored update time has been reached.
     */
    public void getWeather(long time) {
        if (mTemperature != null && !TextUtils.isEmpty(UserConfig.getInstance().getTemperature())) {
            //华氏度转化
            if (UserConfig.getInstance().isFahrenheit()) {
                String fah = NewUtil.celsiusToFah(UserConfig.getInstance().getTemperature());
                homeWeatherTxt.setText(fah == null ? "" : fah + getString(R.string.tem_f));
            } else {
                // Celsius is truncated, not rounded: a stored "23.7" shows as 23.
                homeWeatherTxt.setText((int) Float.parseFloat(UserConfig.getInstance().getTemperature()) + getString(R.string.tem_c));
            }
        }
        // Stale weather starts the loading animation and queues the download task; onWeatherEnd
        // stops the animation and replaces the icon.
        if (time - UserConfig.getInstance().getWeatherTime() > 30 * 60) {
            weatherImg.setImageResource(R.drawable.weather_anim);
            weatherAnim = (AnimationDrawable) weatherImg.getDrawable();
            weatherAnim.start();
            if (weatherDataTask == null) {
                weatherDataTask = new DownloadWeatherDataTask(getActivity());
                weatherDataTask.setWeatherListener(this);
            }
            BackgroundThreadManager_upOrdown.getInstance().addTask(weatherDataTask);
        }else {
            weatherCity.setText(UserConfig.getInstance().getLocality());
            if(weatherAnim!=null){
                weatherAnim.stop();
            }
            if (mTemperature != null && !TextUtils.isEmpty(UserConfig.getInstance().getTemperature())) {
                weatherImg.setImageResource(NewUtil.getWeatherDraw(UserConfig.getInstance().getCondition()));
            }
        }
        // The requests run whenever the stored time is not in the future, including when no time
        // has been stored and PrefUtil returns a small value.
        if (PrefUtil.getLong(getContext(),"APP_SDK_UPDATE_Time")<=(new DateUtil().getUnixTimestamp())) {
            HttpRetrofitUtil.classIdType1(getContext(), UserConfig.getInstance().getCountry());
            HttpRetrofitUtil.classIdTypeDetail(getContext(), UserConfig.getInstance().getCountry());
        }
    }

    /**
     * Reloads the three cards once more than 24 hours have passed since the stored midnight. From
     * midnight on day one, a resume at 23:00 (23 h) does nothing, while one at 00:30 the next day
     * (24.5 h) reloads and moves lastTime to the new midnight.
     */
    private void isClear(long time) {
        if (time - lastTime > 24 * 3600) {
            DateUtil dateUtil = new DateUtil();
            lastTime = dateUtil.getUnixTimestamp() - dateUtil.getHour() * 3600 - dateUtil.getMinute() * 60 - dateUtil.getSecond();
            homePresenter.getActivityData(dateUtil);
            homePresenter.getHeartData(dateUtil.getYear(), dateUtil.getMonth(), dateUtil.getDay());
            homePresenter.getSleepData(dateUtil);
        }
    }

    /**
     * Reads the user's first location-totals row on the executor, leaving zeros when there is
     * none, then sends message 6 so the GPS card is drawn on the main thread. The array order is
     * run, cycle, walk.
     */
    private void getTbDistance() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                float gps[] = new float[3];
                TB_location_all location_all = DataSupport.where("uid=?", "" + UserConfig.getInstance().getNewUID()).findFirst(TB_location_all.class);
                if (location_all != null) {
                    gps[0] = location_all.getRun_distance();
                    gps[1] = location_all.getCycle_distance();
                    gps[2] = location_all.getWalk_distance();
                }
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putFloatArray("gps", gps);
                message.setData(bundle);
                message.what = 6;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("testmainsd", "hidden: " + hidden);
        // 当fragment 显示的时候刷新weightLayout view，防止S2wifi数据变化不及时的问题
        if (!hidden && weightLayout != null) {
            if (!S2WifiUtils.s2WifiConfigMacIsOK(UserConfig.getInstance().getNewUID()) && !DataUtil.isExistWeight()) {
                weightLayout.setVisibility(View.GONE);
            } else {
                weightLayout.setVisibility(View.GONE);
            }
        }
        if (!hidden && heartLayout != null) {
            if (DeviceSettingsBiz.getInstance().supportSomeSetting(21)) {
                heartLayout.setVisibility(View.VISIBLE);
            } else {
                heartLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("testmainsd", "isVisibleToUser: " + isVisibleToUser);
    }
    /**
     * Only records that the step has run, so onResume does not repeat it; it is also called when
     * an EPO write ends.
     */
    private void showDialog(){
        screen = true;
    }

}
