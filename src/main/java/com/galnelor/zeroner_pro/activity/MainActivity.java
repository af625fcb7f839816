/*
 * Hosts the main screen: a bottom bar with data, device and profile tabs that swaps fragments
 * inside one container, plus background work started at creation. onCreate rolls the daily
 * counters over when the date changes, syncs the sport goal between the local config and the
 * database, registers receivers and the event bus, and queues delayed setup on MyHandler.
 * Bluetooth callbacks and event-bus events update connection flags and route to the device tab,
 * and current-data events refresh an ongoing step notification. When the isOpenFit preference is
 * on, a fitness API client is built and its onConnected callback pushes today's steps and calories
 * through two AsyncTasks. onResume uploads the newest recent log file for each log kind whose
 * uploaded-today flag is unset, after first deleting files older than ten days.
 */
package com.galnelor.zeroner_pro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_Sport_Purpose;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner_pro.adapter.DeviceManagerAdapter;
import com.galnelor.zeroner_pro.common.TimeService;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.fragment.BleSearchAndConnectFragment;
import com.galnelor.zeroner_pro.fragment.DeviceListFragment;
import com.galnelor.zeroner_pro.fragment.DeviceSettingFragment;
import com.galnelor.zeroner_pro.homedata.eventdata.ViewRefresh;
import com.galnelor.zeroner_pro.homedata.fragment.HomeDataFragment;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.ChangeDeviceEvent;
import com.galnelor.zeroner_pro.moldel.eventbus.EventDeviceInformation;
import com.galnelor.zeroner_pro.moldel.eventbus.EventbusFinish;
import com.galnelor.zeroner_pro.moldel.eventbus.H5bottomBar;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.UpSDFileCode;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SDFileSend;
import com.galnelor.zeroner_pro.moldel.version_3.CurrData_0x29;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.DataUtil;
import com.galnelor.zeroner_pro.network.RetrofitUserUtil;
import com.galnelor.zeroner_pro.profile.ProfileFragment;
import com.galnelor.zeroner_pro.receiver.BluetoothCallbackReceiver;
import com.galnelor.zeroner_pro.s2wifi.S2WifiUtils;
import com.galnelor.zeroner_pro.s2wifi.datapage.WifiScaleSettingActivity;
import com.galnelor.zeroner_pro.task.DownAdImgTask;
import com.galnelor.zeroner_pro.task.UploadAllTask;
import com.galnelor.zeroner_pro.task.v3_task.BackgroundThreadManager_upOrdown;
import com.galnelor.zeroner_pro.task.v3_task.UploadUserPhoneTask;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.galnelor.zeroner_pro.util.Constants;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.util.NewUtil;
import com.galnelor.zeroner_pro.util.PrefUtil;
import com.galnelor.zeroner_pro.util.ServiceUtil;
import com.galnelor.zeroner_pro.util.Util;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.util.WindowsUtil;
import com.galnelor.zeroner_pro.util.XPermissionUtils;
import com.galnelor.zeroner_pro.widgets.ImagBtn;
import com.galnelor.zeroner_pro.widgets.Toast;
import com.instabug.library.Instabug;
import com.library.KLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

@SuppressLint("DefaultLocale")
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	protected static final String TAG = "MainActivity";
	/**
	 * Added to the same fragment container as the other pages, so this object is used as a
	 * fragment here.
	 */
	private WifiScaleSettingActivity wifiS2Fragment;//wifi体脂秤的主页面
	private FragmentManager fragmentManager;
	private HomeDataFragment dataFragment;
	private BleSearchAndConnectFragment mSearchAndConnectFragment;
	private ProfileFragment profileFragment;
	private DeviceSettingFragment mDeviceSettingFragment;
	private DeviceListFragment mDeviceListFragment;
	@BindView(R.id.buttom_bar_group)
	LinearLayout bottomBar;
	@BindView(R.id.buttom_chat)
	ImagBtn chat;
	@BindView(R.id.buttom_my)
	ImagBtn my;
	@BindView(R.id.buttom_device)
	ImagBtn device;
	/**
	 * Set to this activity at the start of onCreate, which gives other classes a static handle to
	 * it.
	 */
	public static MainActivity instance = null;
	NotificationManager nm;
	public Notification notification;
	private String deviceName, deviceAddress;
	private DeviceManagerAdapter mAdapter;
	private AudioManager aManager;
	private HashMap<String, Object> map;
	private ArrayList<Map<String, Object>> list;
	private ContentMenuBrodcastReceiver mReceiver;
	private MyHandler mHandler;
	private final String mPageName = "MainActivity";
	private Intent intent = new Intent(
			"com.kunket.ACTION_PERSONCENTER_USER_PHOTO_DOWNLOAD");
	/**
	 * Records the page being shown: 0 data, 1 search or unbound device list, 2 device settings or
	 * scale page, 4 profile, 6 device list. The Bluetooth receiver moves to the device tab on a
	 * completed connection only while this is 1.
	 */
	private int fgIndex=10;
	private Context mContext;
	private WeakReference<Context> mApp;
	private static int DEVICE_CONNECT_RESULT = 27;

	private CurrData_0x29 event;
	private int rem;
	private int quo;
	private int oldTabIndex;
	private boolean isFindView;
	private int key_ClassID;
	/**
	 * Stays null until buildFitnessClient runs with the isOpenFit preference on. onStart, onStop,
	 * reshGoogleFit and both insert tasks check it or use it.
	 */
	private GoogleApiClient mClient = null;
	private boolean isOpenFit;
	/**
	 * Set true by the Bluetooth init callback and false on disconnect, and also refreshed whenever
	 * the device tab is chosen.
	 */
	private boolean isDeviceConnet = false ;
	private int enterType = 0 ;

	public int getKey_ClassID() {
		return key_ClassID;
	}

	public void setKey_ClassID(int key_ClassID) {
		this.key_ClassID = key_ClassID;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		DateUtil dateUtil = new DateUtil();
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);// 拿到消息管理器
		String time = UserConfig.getInstance().getDailyTime();
		// Defaults to 0 when the extra is absent, and initLocation requests permissions only when
		// it is non-zero.
		enterType = getIntent().getIntExtra("enter" , 0) ;
		// A null daily time means the first run, so only the date is stored. A different date
		// starts a new day: counters reset to "0" and the three upload flags are cleared, so
		// onResume uploads the stored logs.
		if (time == null) {
			UserConfig.getInstance().setDailyTime(dateUtil.getSyyyyMMddDate());
			UserConfig.getInstance().save();
		} else if(!time.equals(dateUtil.getSyyyyMMddDate())){
			UserConfig.getInstance().setDailyTime(dateUtil.getSyyyyMMddDate());
			UserConfig.getInstance().setDailyStep("0");
			UserConfig.getInstance().setDailydistance("0");
			UserConfig.getInstance().setDailycalory("0");
			UserConfig.getInstance().save();
			//新的一天，重置判断是否上传了日志文件为false。
			UserConfig.getInstance().setHaveUpLogToday(false);
			UserConfig.getInstance().setHaveUpWriteLog(false);
			UserConfig.getInstance().setHaveUpNotifyLog(false);
			UserConfig.getInstance().save();
		}

		// Appends the uid and phone details to the SD log each time the activity is created.
		LogUtil.writeBleUpData2SD(UserConfig.getInstance().getNewUID()+ Utils.getPhoneInfo(this));
		
		// A restored state flagged account_removed or isConflict ends the activity before any view
		// or receiver is set up, so onDestroy has nothing registered to release in that case.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("account_removed", false)) {
			finish();
			return;

		}
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			finish();
			return;
		}

		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			Toast.makeText(MainActivity.this,
							"您的账号在另一个地方被登录了！",
							0).show();
		}
		WindowsUtil.setTopWindows(getWindow());

		KLog.i("info", "++被激活++");

		// Order matters here: the layout and ButterKnife binding must come before setTabSelection,
		// which touches the bound tab views, and fragmentManager must be set before it begins a
		// transaction.
		setContentView(R.layout.layout_main);
		ButterKnife.bind(this);
		fragmentManager = getSupportFragmentManager();
		EventBus.getDefault().register(this);
		mContext = this;
		// The handler is created before initViewFragment and the message below, both of which post
		// to it.
		mHandler = new MyHandler();
		fgIndex = 0;
		setTabSelection(0);
		initView();
		initViewFragment();
		// Message 1 runs the MyHandler setup on the main looper after onCreate returns, not
		// inline.
		mHandler.sendEmptyMessage(1);
		V3_userConfig.getInstance(mContext).setIsUpdate(false);
		V3_userConfig.getInstance(mContext).save(mContext);
		Instabug.setUserAttribute("USER_TYPE","instabug user");
		DataUtil.setInstabug(null, null);

		// 数据库中没有该uid的运动目标时，把本地保存的目标存入数据库；否则用数据库中的目标覆盖本地
		List<TB_Sport_Purpose> purposes = DataSupport.where("uid=?",""+ UserConfig.getInstance().getNewUID()).find(TB_Sport_Purpose.class);
		// An empty query result means no goal is stored for this uid yet, so one row is built from
		// the config values.
		if(purposes.size()==0){
		KLog.e(TAG,"将客户保留在手机中的目标sportPurpose存入数据库");
		TB_Sport_Purpose tb_sport_purpose = new TB_Sport_Purpose();
			tb_sport_purpose.setUid(UserConfig.getInstance().getNewUID());
			tb_sport_purpose.setPurpose_type(UserConfig.getInstance().getSportPurpose());
			tb_sport_purpose.setFirstWeight(UserConfig.getInstance().isFirstWeight());
			tb_sport_purpose.setTarget_weight(UserConfig.getInstance().getTargerWeight());
			tb_sport_purpose.save();
	}
	else{
		// Each row found is copied into the config, so if several rows exist the last one read
		// wins.
		for (TB_Sport_Purpose purpose:purposes){
		KLog.e(TAG,"检测到数据库已经有该uid的sprot_purpose:" +
				""+ UserConfig.getInstance().getNewUID()+"/"+
					purpose.getPurpose_type());
		UserConfig.getInstance().setSportPurpose(purpose.getPurpose_type());
		UserConfig.getInstance().setFirstWeight(purpose.isFirstWeight());
		UserConfig.getInstance().setTargerWeight((int)purpose.getTarget_weight());
			}
		}


	// Registered with the local broadcast manager, and onDestroy unregisters it through that same
	// manager.
	LocalBroadcastManager.getInstance(this).registerReceiver(bleConnectReciever, ZeronerApplication.getIntentFilter());

	//1.打开通知了吗?
		if(!Utils.isNotificationEnable(getApplicationContext())){
			LogUtil.writeBleUpData2SD("通知权限没打开");
	}
	//2.通知服务已经停止运行了吗？
		if(!ServiceUtil.isServiceRunning(getApplicationContext(),"com.galnelor.zeroner_pro.receiver.NotificationMonitor")){
			LogUtil.writeBleUpData2SD("通知服务已经停止运行");
	}

		//谷歌健康授权的调用
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initGoogle() ;
			}
		},1000);
		//删除7天以前的数据
		DataUtil.deleteLog(7);
	}
	/**
	 * Reads the stored preference into isOpenFit, and calling it again once mClient is set does
	 * nothing.
	 */
	private void initGoogle() {
		isOpenFit = PrefUtil.getBoolean(this,"isOpenFit");
		if(isOpenFit){
			//建立google api客户端
			if(mClient == null)
				buildFitnessClient();
		}
	}
	/**
	 * Called with false from onConnected and on a ViewRefresh of type 41; true only turns
	 * isOpenFit on and never off. A connected client starts both upload tasks, and an enabled
	 * activity without a client builds one whose onConnected calls back here. An enabled activity
	 * whose client exists but is not connected does nothing.
	 */
	public void reshGoogleFit(boolean open){
		if(open){
			isOpenFit = true ;
		}
		if(mClient != null) KLog.d("googlefit","googlefit 的连接状态: " + mClient.isConnected() ) ;
		if(isOpenFit && mClient != null && mClient.isConnected()){
			//Asynchronous execution of the Google fit data insertion
			new InsertStepDataTask().execute();
			new InsertCariesDataTask().execute() ;
		}
		else if(isOpenFit && mClient == null){
			//建立google api客户端
			buildFitnessClient();
		}
	}
	/**
	 * Stops auto-manage on any earlier client first, because the activity can auto-manage only one
	 * client under id 0 at a time. It then re-reads the stored preference, so reshGoogleFit(true)
	 * builds nothing while the preference is off.
	 */
	private void buildFitnessClient() {
		// Create the Google API Client
		stopAutoManage();
		if(PrefUtil.getBoolean(this,"isOpenFit")) {
			mClient = new GoogleApiClient.Builder(this)
					.addApi(Fitness.HISTORY_API)
					.addApi(Fitness.CONFIG_API)
					.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
					.addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
					.addConnectionCallbacks(
							new GoogleApiClient.ConnectionCallbacks() {

								@Override
								public void onConnected(Bundle bundle) {
									KLog.e("Connection is success");
									// Pushes today's data as soon as the connection is up, through
									// the connected branch of reshGoogleFit.
									reshGoogleFit(false);
								}

								@Override
								public void onConnectionSuspended(int i) {
									// If your connection to the sensor gets lost at some point,
									// you'll be able to determine the reason and react to it here.
									KLog.e("Connection lost: " + i);
									if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
										KLog.e("Connection lost.  Cause: Network Lost.");
									} else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
										KLog.e("Connection lost.  Reason: Service Disconnected");
									}
								}
							}
					)
					.enableAutoManage(this, 0, new GoogleApiClient.OnConnectionFailedListener() {
						@Override
						public void onConnectionFailed(ConnectionResult result) {
							KLog.e("Connection onConnectionFailed: " + result.toString());
						}
					})
					.build();
		}
		}
	/**
	 * Covers today so far as one delta holding the whole daily total; for example "5230" read at
	 * 14:30 gives one point of 5230 steps spanning 00:00 to 14:30.
	 */
	private DataUpdateRequest insertStepData(){
		Calendar cal = Calendar.getInstance();
		Date now = new Date();
		cal.setTime(now);
		long endTime = cal.getTimeInMillis();
		// The interval runs from today's midnight to now. If the stored step string does not
		// parse, the catch returns null.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0); cal.set(Calendar.MILLISECOND, 0);
		long startTime = cal.getTimeInMillis();

		DataSource dataSource = new DataSource.Builder()
				.setAppPackageName(ZeronerApplication.context())
				.setDataType(DataType.TYPE_STEP_COUNT_DELTA)
				.setType(DataSource.TYPE_RAW)
				.build();
		DataUpdateRequest request = null ;
		try{
		com.zeroner.blemidautumn.library.KLog.i("============================" + UserConfig.getInstance().getDailyStep());
			Log.d("googlefit" , "step is : " + UserConfig.getInstance().getDailyStep()) ;
		// parseInt throws on null or non-numeric text; the catch leaves the request null, and the
		// task then skips the upload.
		int stepCountDelta = Integer.parseInt(UserConfig.getInstance().getDailyStep());
		DataSet dataSet = DataSet.create(dataSource);
		DataPoint dataPoint = dataSet.createDataPoint()
				.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
		dataPoint.getValue(Field.FIELD_STEPS).setInt(stepCountDelta);
		dataSet.add(dataPoint);
		request = new DataUpdateRequest.Builder()
				.setDataSet(dataSet)
				.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
				.build();
		}catch (Exception e){
			e.printStackTrace();
		}
		return request ;
	}
	// 插入 卡路里数据
	private DataUpdateRequest insertCariesData(){
		Calendar cal = Calendar.getInstance();
		Date now = new Date();
		cal.setTime(now);
		long endTime = cal.getTimeInMillis();
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0); cal.set(Calendar.MILLISECOND, 0);// 当天零点作为起始时间
		long startTime = cal.getTimeInMillis();

		DataSource dataSource = new DataSource.Builder()
				.setAppPackageName(ZeronerApplication.context())
				.setDataType(DataType.AGGREGATE_CALORIES_EXPENDED)
				.setType(DataSource.TYPE_RAW)
				.build();
		DataUpdateRequest request = null ;
		try{
			float caries = Float.parseFloat(UserConfig.getInstance().getDailycalory()) ;
			LogUtil.d("google fit" , "caries: " + caries);
			DataSet dataSet = DataSet.create(dataSource);
			DataPoint dataPoint = dataSet.createDataPoint()
					.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
			dataPoint.getValue(Field.FIELD_CALORIES).setFloat(caries);
			dataSet.add(dataPoint);
			request = new DataUpdateRequest.Builder()
					.setDataSet(dataSet)
					.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
					.build();
		}catch (Exception e){
			e.printStackTrace();
		}
		return request ;
	}
	/**
	 * Connects an existing client on each start, matching the disconnect in onStop; before the
	 * first build mClient is still null and nothing happens.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		//建立google api客户端
		if(mClient != null)
			mClient.connect();

	}
	void uploadUserqqPhoto(String strBitMap) {
	}
	/**
	 * Attaches the three tab listeners. After one second it asks for permissions and, when
	 * DataUtil.isNextDay reports a new day, queues a full upload task on the background manager.
	 */
	private void initViewFragment() {
		chat.setOnClickListener(this);
		my.setOnClickListener(this);
		device.setOnClickListener(this);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initLocation() ;
				if (DataUtil.isNextDay(mContext)) {

					UploadAllTask task = new UploadAllTask(mContext, true);
					BackgroundThreadManager_upOrdown.getInstance().addTask(task);

				}
			}
		},1000);
	}
	/**
	 * The device tab leaves fgIndex alone because setTabSelection(2) picks the page and sets the
	 * index itself.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.buttom_chat:
				fgIndex = 0;
				setTabSelection(0);
				break;
			case R.id.buttom_device:
				setTabSelection(2);
				break;
			case R.id.buttom_my:
				fgIndex = 4;
				setTabSelection(4);
				break;
			default:
				break;
		}
	}
	/**
	 * Resets all tab styles, hides every page created so far, then adds or shows one page and
	 * commits. Pages are created lazily and kept for reuse. commitAllowingStateLoss lets calls
	 * coming from broadcasts or events after the state is saved go through without throwing.
	 */
	public void setTabSelection(int index) {

		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
			case 0:
				fgIndex = 0;
				bottomBar.setVisibility(View.VISIBLE);
				chat.setImageIcon(R.mipmap.homepage_data_down);
				chat.setTextColor(getResources().getColor(R.color.common_fragment_tab_blue));
				// The first visit adds the fragment, which makes it visible; later visits only
				// show it, because hideFragments has hidden it.
				if (dataFragment == null) {
					dataFragment = new HomeDataFragment();
					transaction.add(R.id.fl_content, dataFragment);
				} else {
					transaction.show(dataFragment);
				}
				break;
			case 2:
				device.setImageIcon(R.mipmap.homepage_device_down);
				device.setTextColor(getResources().getColor(R.color.common_fragment_tab_blue));
				// A connected band with no scale Wi-Fi config for this uid goes to device
				// settings; otherwise the unbind check below decides.
				isDeviceConnet = BluetoothUtil.isConnected();
				if (BluetoothUtil.isConnected()
						&& !S2WifiUtils.s2WifiConfigMacIsOK(UserConfig.getInstance().getNewUID())) {
					KLog.e(TAG, "非解绑连接状态进入设置Fragmentfalse");
					//进入设置页面
					fgIndex = 2;
					if (mDeviceSettingFragment == null) {
						mDeviceSettingFragment = new DeviceSettingFragment();
						transaction.add(R.id.fl_content, mDeviceSettingFragment);
					}
					bottomBar.setVisibility(View.VISIBLE);
					transaction.show(mDeviceSettingFragment);
					break;
				}

				// 解绑状态
				if (BluetoothUtil.isUnbind()) {
					//说明设备处于wifi显示页面,进入wifi页面
					if (S2WifiUtils.s2WifiConfigMacIsOK(UserConfig.getInstance().getNewUID())) {
						//进入设置页面
						fgIndex = 2;
						if (wifiS2Fragment == null) {
							wifiS2Fragment = new WifiScaleSettingActivity();
							transaction.add(R.id.fl_content, wifiS2Fragment);
						}
						bottomBar.setVisibility(View.VISIBLE);
						transaction.show(wifiS2Fragment);
						break;
					} else {
					//跳转到搜索页面
					KLog.e(TAG, "解绑状态进入蓝牙搜索连接Fragment");
					//1.代表跳转到搜索列表
					fgIndex = 1;
					if (mDeviceListFragment == null) {
						mDeviceListFragment = new DeviceListFragment();
						transaction.add(R.id.fl_content, mDeviceListFragment);
					}
					bottomBar.setVisibility(View.GONE);
					transaction.show(mDeviceListFragment);
					break;
				}
				}else {
					//非解绑断连状态
					if (ZeronerApplication.showScreen == 0 ||
							ZeronerApplication.showScreen == 1 ||
							ZeronerApplication.showScreen == 2) {
						KLog.e(TAG, "非解绑断连状态进入设置Fragment-->" + UserConfig.getInstance().getDerviceName() + "/" + UserConfig.getInstance().getDerviceAddress());
						//进入设置页面
						fgIndex = 2;
						if (mDeviceSettingFragment == null) {
							mDeviceSettingFragment = new DeviceSettingFragment();
							transaction.add(R.id.fl_content, mDeviceSettingFragment);
						}
						bottomBar.setVisibility(View.VISIBLE);
						transaction.show(mDeviceSettingFragment);
						break;
					} else if (ZeronerApplication.showScreen == 3) {
						//wifi页面
						fgIndex = 2;
						if (wifiS2Fragment == null) {
							wifiS2Fragment = new WifiScaleSettingActivity();
							transaction.add(R.id.fl_content, wifiS2Fragment);
						}
						bottomBar.setVisibility(View.VISIBLE);
						transaction.show(wifiS2Fragment);
						break;
					} else break;
				}
			// Reached from the reconnect action. fgIndex 1 lets a later connection callback switch
			// straight to the device tab.
			case 3:
				//重连页面
				//进入搜索页面
				device.setImageIcon(R.mipmap.homepage_device_down);
				device.setTextColor(getResources().getColor(R.color.common_fragment_tab_blue));
				KLog.e(TAG, "点击重连按钮进入设备搜索连接Fragment-->" + UserConfig.getInstance().getDerviceName() +
						"/" + UserConfig.getInstance().getDerviceAddress());

				fgIndex = 1;
				if (mSearchAndConnectFragment == null) {
					mSearchAndConnectFragment = new BleSearchAndConnectFragment();
					transaction.add(R.id.fl_content, mSearchAndConnectFragment);
				}
				bottomBar.setVisibility(View.GONE);
				transaction.show(mSearchAndConnectFragment);
				break;
			case 4:
				fgIndex = 4;
				bottomBar.setVisibility(View.VISIBLE);
				my.setImageIcon(R.mipmap.homepage_profile_down);
				my.setTextColor(getResources().getColor(R.color.common_fragment_tab_blue));
				if (profileFragment == null) {
					profileFragment = new ProfileFragment();
					transaction.add(R.id.fl_content, profileFragment);
				} else {
					transaction.show(profileFragment);
				}
				break;
			// Like case 2, but it ignores the scale Wi-Fi config and showScreen: only a
			// disconnected, unbound band leads to the search-and-connect page, and every other
			// state leads to settings.
			case 5:

				device.setImageIcon(R.mipmap.homepage_device_down);
				device.setTextColor(getResources().getColor(R.color.common_fragment_tab_blue));
				// 有设备的时候显示设备设置界面
				KLog.e(TAG, "isDeviceConnect-->" + isDeviceConnet);
				if (!BluetoothUtil.isConnected()) {
					// 解绑状态跳转到搜索页面
					if (BluetoothUtil.isUnbind()) {
						KLog.e(TAG, "解绑状态进入蓝牙搜索连接Fragment");
						//1.代表跳转到搜索列表
						fgIndex = 1;
						if (mSearchAndConnectFragment == null) {
							mSearchAndConnectFragment = new BleSearchAndConnectFragment();
							transaction.add(R.id.fl_content, mSearchAndConnectFragment);
						}
						bottomBar.setVisibility(View.GONE);
						transaction.show(mSearchAndConnectFragment);
						break;
					} else {
						KLog.e(TAG, "非解绑断连状态进入设置Fragment-->" + UserConfig.getInstance().getDerviceName() + "/" + UserConfig.getInstance().getDerviceAddress());
						//进入设置页面
						fgIndex = 2;
						if (mDeviceSettingFragment == null) {
							mDeviceSettingFragment = new DeviceSettingFragment();
							transaction.add(R.id.fl_content, mDeviceSettingFragment);
						}
						bottomBar.setVisibility(View.VISIBLE);
						transaction.show(mDeviceSettingFragment);
						break;
					}
				} else {
					KLog.e(TAG, "非解绑连接状态进入设置Fragmentfalse");
					//进入设置页面
					fgIndex = 2;
					if (mDeviceSettingFragment == null) {
						mDeviceSettingFragment = new DeviceSettingFragment();
						transaction.add(R.id.fl_content, mDeviceSettingFragment);
					}
					bottomBar.setVisibility(View.VISIBLE);
					transaction.show(mDeviceSettingFragment);
					break;
				}
			// fgIndex is 6 rather than 1, so a completed connection does not move away from this
			// list automatically. No tab is highlighted here.
			case 6:
				//进入搜索页面
				fgIndex = 6;
				if (mDeviceListFragment == null) {
					mDeviceListFragment = new DeviceListFragment();
					transaction.add(R.id.fl_content, mDeviceListFragment);
				}
				bottomBar.setVisibility(View.GONE);
				transaction.show(mDeviceListFragment);
				break;
			default:
				break;
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Includes the scale page, so a page shown for any index is hidden before the next one is
	 * shown.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (dataFragment != null) {
			transaction.hide(dataFragment);
		}
		if (mSearchAndConnectFragment != null) {
			transaction.hide(mSearchAndConnectFragment);
		}
		if (profileFragment != null) {
			transaction.hide(profileFragment);
		}
		if (mDeviceSettingFragment != null) {
			transaction.hide(mDeviceSettingFragment);
		}
		if (mDeviceListFragment != null) {
			transaction.hide(mDeviceListFragment);
		}
		if (wifiS2Fragment != null) {
			transaction.hide(wifiS2Fragment);
		}
	}
	/**
	 * setTabSelection calls this first and then highlights only the chosen tab.
	 */
	private void clearSelection() {
		chat.setImageIcon(R.mipmap.homepage_data_up);
		chat.setTextColor(getResources().getColor(R.color.common_fragment_tab_whilt));
		my.setImageIcon(R.mipmap.homepage_profile_up);
		my.setTextColor(getResources().getColor(R.color.common_fragment_tab_whilt));
		device.setImageIcon(R.mipmap.homepage_device_up);
		device.setTextColor(getResources().getColor(R.color.common_fragment_tab_whilt));
	}
	/**
	 * Handles only what == 1, which onCreate sends once. It registers mMenuReceiver, stores the
	 * version code and ringer mode, starts TimeService, and sets the connect and login flags from
	 * the stored device.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				deviceName = UserConfig.getInstance().getDerviceName();
				deviceAddress = UserConfig.getInstance().getDerviceAddress();
				UserConfig.getInstance().setReflush(true);
				UserConfig.getInstance().save();
				IntentFilter filter = new IntentFilter(
						"com.kunket.ACTION_SHOW_MENU");
				filter.addAction("com.kunket.ACTION_MAINACTIVITY_FINISH");
				UserConfig.getInstance().setAppVision(Util.getClientVersionCode(mContext));
				UserConfig.getInstance().save();
				registerReceiver(mMenuReceiver, filter);
				if(UserConfig.getInstance().isSpalish()){
					UserConfig.getInstance().setSpalish(false);
					UserConfig.getInstance().save();
				}
				Intent service = new Intent(MainActivity.this,TimeService.class) ;
				// From API 26 on, the service is started with startForegroundService, because
				// background starts are restricted there.
				if(Build.VERSION.SDK_INT < 26)
					startService(service) ;
				else
					startForegroundService(service) ;
				mApp = new WeakReference<Context>(mContext);
				aManager = (AudioManager) mApp.get().getSystemService(
						Context.AUDIO_SERVICE);
				UserConfig.getInstance().setRingModel(aManager.getRingerMode());
				UserConfig.getInstance().save();

				// Only when both name and address are null does the connect flag become empty; if
				// either is set it becomes "YY". In both branches a login type equal to 1 sets the
				// other type to 2, for example qq 1 and wechat 0 gives wechat 2, and if neither is
				// 1 both become 2. Without a device this happens only when a user name is stored.
				if (deviceAddress == null && deviceName == null) {
					UserConfig.getInstance().setConnectOk("");
					UserConfig.getInstance().save();

					if (!TextUtils.isEmpty(UserConfig.getInstance()
							.getUserName())) {
						if (UserConfig.getInstance().getQqOtherlogin() == 1) {
							UserConfig.getInstance().setWechatLogin(2);
						} else if (UserConfig.getInstance().getWechatLogin() == 1) {
							UserConfig.getInstance().setQqOtherlogin(2);
						} else {

							UserConfig.getInstance().setWechatLogin(2);
							UserConfig.getInstance().setQqOtherlogin(2);
						}
					}
					UserConfig.getInstance().save();
				} else {

					UserConfig.getInstance().setConnectOk("YY");
					UserConfig.getInstance().save();

					if (UserConfig.getInstance().getQqOtherlogin() == 1) {
						UserConfig.getInstance().setWechatLogin(2);
					} else if (UserConfig.getInstance().getWechatLogin() == 1) {
						UserConfig.getInstance().setQqOtherlogin(2);
					} else {
						UserConfig.getInstance().setWechatLogin(2);
						UserConfig.getInstance().setQqOtherlogin(2);
					}
					UserConfig.getInstance().save();
				}
				// The global debug switch follows the stored BLE flag each time this message runs.
				if(V3_userConfig.getInstance(mContext).isBleFlag()){
					Constants.Debug.DEBUG=true;
				}else {
					Constants.Debug.DEBUG=false;
				}
			}
		}
	};
	private class ContentMenuBrodcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
	/**
	 * Back first broadcasts the unregister action. With the search page showing, it returns to the
	 * data tab. Otherwise two presses within 2000 ms send the task to the background without
	 * finishing it. For example, a press at t shows the toast, a second press at t+1500 moves the
	 * task back, and one at t+2500 shows the toast again. Returning true stops the default finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			Intent intent = new Intent("com.kunket.ACTION_UNREGISTER_SPORTFRAGMENT");
			this.sendBroadcast(intent);
			if (mSearchAndConnectFragment != null
					&& !mSearchAndConnectFragment.isHidden()) {
				Log.e(TAG, "---onKeyDown---");
				setTabSelection(0);
			} else {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(this, getResources().getString(R.string.into_the_background), 0)
							.show();
					exitTime = System.currentTimeMillis();
				} else {
					moveTaskToBack(true);
				}
			}
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}
	private void initView() {
		mReceiver = new ContentMenuBrodcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kunket.ACTION_PERSONCENTER_USER_PHOTO");
		filter.addAction("com.kunket.ACTION_PERSONCENTER_USER_NICKNAME");
		filter.addAction("com.kunket.ACTION_PERSONCENTER_USER_PHOTO_DOWNLOAD");
		filter.addAction("com.kunket.ACTION_PERSON_GRADE");
		registerReceiver(mReceiver, filter);
	}
	/**
	 * Starts at 0, so the first back press is far more than 2000 ms later and shows the toast.
	 */
	long exitTime = 0;
	@Override
	public void onResume() {
		LogUtil.d("cxp", "onResume");
		Toast.makeText(this,getResources().getString(R.string.into_the_background ), 0).cancel();
		new DateUtil();
		String time = UserConfig.getInstance().getDailyTime();
		if(time == UserConfig.getInstance().getDailyTime()){
			// The listeners set these flags only after a successful upload, and onCreate clears
			// them on a new day, so a failed or skipped upload is tried again on the next resume.
			if(!UserConfig.getInstance().isHaveUpLogToday()){
				postLastDayBleFile("/Zeroner/zeroner_3/blelog/","bleup");
			}
			if(!UserConfig.getInstance().isHaveUpNotifyLog()){
				postLastDayBleFile("/Zeroner/zeroner_3/","notify");
			}
			if(!UserConfig.getInstance().isHaveUpWriteLog()){
				postLastDayBleFile("/Zeroner/zeroner_3/","write");
			}
		}
		super.onResume();
	}
	/**
	 * Disconnects only a connected client; onStart reconnects it.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mClient != null && (mClient.isConnected()))
			mClient.disconnect();
	}
	@Override
	public void onPause() {
		super.onPause();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mMenuReceiver was registered on this activity from the handler, and mContext is this
		// activity, so it is unregistered on the same context.
		if (mMenuReceiver != null && mContext != null) {
			mContext.unregisterReceiver(mMenuReceiver);
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		EventBus.getDefault().unregister(this);
		if(bleConnectReciever != null)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(bleConnectReciever);
	}
	@Subscribe(threadMode= ThreadMode.MAIN)
	public void onEventMainThread(ViewRefresh event){
		// Type 41 starts a push only if fitness is enabled and the client is connected.
		if(event.getType() == 41){
			reshGoogleFit(false);
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventDeviceInformation event){
		// Marks the device information as received; a disconnect clears it again.
		hasGet0X00 = true ;
	}
	public void setBottomBarVisible(boolean isVisible){
		// Uses GONE, which frees the bar's layout space, while the H5bottomBar event hides it with
		// INVISIBLE, which keeps the space.
		bottomBar.setVisibility(isVisible?View.VISIBLE:View.GONE);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CurrData_0x29 event) {
		try {
			Calendar calendar = Calendar.getInstance();
			DateUtil dateUtil = new DateUtil(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DATE), 8, 0, 0);
			long record_date=dateUtil.getUnixTimestamp();
			//初始化  (详情里面的)
			List<TB_v3_walk> walks =
					DataSupport.where("uid=? and data_from=? and record_date=?",
							""+ UserConfig.getInstance().getNewUID(),""+UserConfig.getInstance().getSleepDevice(),""+record_date).find(TB_v3_walk.class);
			int steps = 0;
			float cal = 0.0f;
			if(walks!=null&&walks.size()>0){
				steps = walks.get(0).getStep();
				cal= Utils.doubleToFloat(1,walks.get(0).getCalorie());
			}
			String stepr="";
			String kcarr="";
			if (steps == 0) {
				stepr = UserConfig.getInstance().getDailyStep();
				kcarr = UserConfig.getInstance().getDailycalory();
			} else {
				stepr = steps + "";
				kcarr=cal+"";
			}
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
			PendingIntent pendingintent = PendingIntent.getActivity(this, 0, new Intent(this, LoadingActivity.class), 0);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher); //获取一个Bitmap
			mBuilder.setSmallIcon(R.mipmap.ic_launcher) //设置通知图标
					.setContentTitle(stepr +" steps") // 设置通知标题
					.setContentText(kcarr+ " kcal") // 设置通知内容
					.setContentIntent(pendingintent) //关联PendingIntent
					.setWhen(System.currentTimeMillis())
					.setPriority(Notification.PRIORITY_DEFAULT) // 设置该通知优先级
					.setLargeIcon(bitmap) // 设置大图标
					.setOngoing(true); //设置为一个正在进行的通知
			notification = mBuilder.build();
			nm.notify(273, notification); //id是通知的唯一标识，如果重复发送会覆盖通知。
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(H5bottomBar event){
		if(event.isBarFlag()){
			bottomBar.setVisibility(View.VISIBLE);
		}else{
			bottomBar.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Returns null until buildFitnessClient has built a client.
	 */
	public GoogleApiClient getmClient(){
		return mClient ;
	}
	public void stopAutoManage(){
		// Needed before building a new client, because auto-manage holds the activity's client id.
		if(mClient != null)
			mClient.stopAutoManage(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	private BroadcastReceiver mMenuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.kunket.ACTION_SHOW_MENU")) {
			} else if (intent
					.getAction()
					.equals("com.kunket.ACTION_MAINACTIVITY_FINISH")) {
			}
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChangeDeviceEvent event){
		KLog.e(TAG , "设备更换了") ;
		if(event.isHasChangeDev() ){
			hasGetSupportSports = false ;
		}
		else{
			hasGetSupportSports = true ;
		}
	}
	/**
	 * Each callback calls super first, so the base receiver's handling runs before these flag
	 * updates.
	 */
	private BroadcastReceiver bleConnectReciever = new BluetoothCallbackReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
		}
		@Override
		public void onBluetoothInit() {
			super.onBluetoothInit();
			KLog.e(TAG , "onCharacteristicWriteData--主界面收到手环连接成功回调");
			isDeviceConnet = true ;
			if(fgIndex == 1)
				setTabSelection(2);
		}
		@Override
		public void connectStatue(boolean isConnect) {
			super.connectStatue(isConnect);
			// On a disconnect the device-information and 0x19 flags drop, so both must arrive
			// again after a reconnect. A connected status changes nothing here.
			if(!isConnect){
				Log.e(TAG , "主界面收到手环断开回调");
				isDeviceConnet = false ;
				hasGet0X00 = false ;
				hasGet0X19 = false ;
			}
		}
		@Override
		public void onDataArrived(Context context, int ble_sdk_type, int dataType, String data) {
			super.onDataArrived(context, ble_sdk_type, dataType, data);
			//收到手环支持运动类型的回调0x1a
			if(dataType == 26){
				KLog.d(TAG , "收到手环支持运动类型回调--0x1A") ;
				hasGetSupportSports = true ;
			}//收到手环功能列表的回调

			else if(dataType == 25){
				KLog.d(TAG , "收到手环现在的功能设置--0x19") ;
				hasGet0X19 = true ;
			}
		}
	};
	/**
	 * hasGet0X19 and hasGet0X00 start false and are reset on disconnect; hasGetSupportSports
	 * starts true and goes false only after a ChangeDeviceEvent reports a change.
	 */
	public boolean hasGet0X19 = false ;
	public boolean hasGet0X00 = false ;//判断是否获取了0x00 获取设备信息
	public boolean hasGetSupportSports = true ;
	/**
	 * A null body only logs and leaves the flag as it was. Request type 0 with an UpSDFileCode
	 * body sets the flag, which blocks further bleup uploads today. Any other type clears the
	 * flag, so the next resume retries.
	 */
	private RetrofitUserUtil.netWorkRspListener upLoadBleLogEndListener = new RetrofitUserUtil.netWorkRspListener() {
		@Override
		public void onNetResponse(int requestType, Object rspBody) {
			if (rspBody == null) {
				LogUtil.e("上传日志文件失败", "MainActivity");
			} else if (requestType == 0) {
				try {
					if (rspBody instanceof UpSDFileCode) {
						UserConfig.getInstance().setHaveUpLogToday(true);
						UserConfig.getInstance().save();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				UserConfig.getInstance().setHaveUpLogToday(false);
				LogUtil.e("上传日志文件失败", "MainActivity");
				UserConfig.getInstance().save();
			}
		}
	};
	/**
	 * Same outcome rules as the bleup listener, applied to the notify flag, and a failure is also
	 * written to the SD log.
	 */
	private RetrofitUserUtil.netWorkRspListener upLoadNotifyLogEndListener = new RetrofitUserUtil.netWorkRspListener() {//上传notify文件
		@Override
		public void onNetResponse(int requestType, Object rspBody) {
			if (rspBody == null ) {
				LogUtil.e("上传notify文件失败", "MainActivity");
			} else if (requestType == 0) {
				try {
					if (rspBody instanceof UpSDFileCode) {
						UserConfig.getInstance().setHaveUpNotifyLog(true);
						UserConfig.getInstance().save();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				UserConfig.getInstance().setHaveUpNotifyLog(false);
				LogUtil.e("上传notify文件失败", "MainActivity");
				LogUtil.writeBleUpData2SD("自动上传蓝牙日志文件失败");
				UserConfig.getInstance().save();
			}
		}
	};
		/**
		 * Same outcome rules again for the write flag; here a failure clears and saves the flag
		 * before logging.
		 */
		private RetrofitUserUtil.netWorkRspListener upLoadWriteLogEndListener = new RetrofitUserUtil.netWorkRspListener() {//上传write文件
			@Override
			public void onNetResponse(int requestType, Object rspBody) {
				if (rspBody == null ) {
					LogUtil.e("上传write文件失败", "MainActivity");
				} else if (requestType == 0) {
					try {
						if (rspBody instanceof UpSDFileCode) {
							UserConfig.getInstance().setHaveUpWriteLog(true);
							UserConfig.getInstance().save();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					UserConfig.getInstance().setHaveUpWriteLog(false);
					UserConfig.getInstance().save();
					LogUtil.writeBleUpData2SD("自动上传write文件失败");
					LogUtil.e("上传write文件失败", "MainActivity");
				}
			}
		};
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventbusFinish event){
		// Action 14 reopens the device tab, which then picks its page from the current connection
		// state.
		if(event.getAction() == 14){
			KLog.i("=========================setTabSelection(2);");
			setTabSelection(2);
		}
	}

		/**
		 * dates[0] is today and dates[9] is nine days earlier, all as yyyy-MM-dd strings. Files
		 * whose names hold none of these dates are deleted first. The dates are then scanned from
		 * newest to oldest, and the first file whose name holds both the date and the key is
		 * posted with request 33. For example, with no bleup file for today but one for yesterday,
		 * only yesterday's file is sent.
		 */
		private void postLastDayBleFile(String filePath,String fileKeyStr) {
			//要上传最近十天的日志文件 10天前的直接删除
			ThreadLocal<SimpleDateFormat> dFyyyyMMdd = new ThreadLocal<SimpleDateFormat> () {
				@Override protected SimpleDateFormat initialValue()
				{
					return new SimpleDateFormat("yyyy-MM-dd");
				}
			};
			String[] dates = new String[10];
			Date dateToday = Calendar.getInstance().getTime();
			for(int i=0;i<dates.length;i++){
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(dateToday);
				calendar.add(Calendar.DATE,-i);
				String dayStr = dFyyyyMMdd.get().format(new Date(calendar.getTimeInMillis()));
				dates[i] = dayStr;
			}
			String bleLogPath = Environment.getExternalStorageDirectory().getAbsolutePath()+filePath;
			File file = new File(bleLogPath);
			if(file.exists()){
				File[] files = file.listFiles();
				if(files !=null && files.length>0){
					deleteFileOutLimitDays(dates, files);
					if(file.exists()) {
						// The folder is listed again after deletion, and the method returns if
						// nothing is left.
						files = new File(bleLogPath).listFiles();
						if (files.length==0) return;
						for (int i = 0; i < dates.length; i++) {
							boolean haveFoundFile = false ;
							for (File f : files) {
								if (TextUtils.isEmpty(f.getName())) continue;
								if (f.getName().contains(dates[i]) && f.getName().contains(fileKeyStr)) {
									HashMap<String, Object> bodyMap1 = new HashMap<>();
									SDFileSend sdFileSend1 = new SDFileSend();
									sdFileSend1.setUid(UserConfig.getInstance().getNewUID());//uid
									sdFileSend1.setDate(dates[i]);
									// type stays -1 only for a key other than the three handled;
									// the callers in onResume pass only those three.
									int type = -1;
									RetrofitUserUtil userUtil = new RetrofitUserUtil(mContext,false);
									if (fileKeyStr.equalsIgnoreCase("bleup")) {
										type = Integer.parseInt("2006");
										userUtil.setNetWorkRspListener(upLoadBleLogEndListener);
									} else if (fileKeyStr.equalsIgnoreCase("notify")) {
										type = Integer.parseInt("2206");
										userUtil.setNetWorkRspListener(upLoadNotifyLogEndListener);
									} else if (fileKeyStr.equalsIgnoreCase("write")) {
										type = Integer.parseInt("2306");
										userUtil.setNetWorkRspListener(upLoadWriteLogEndListener);
									}
									sdFileSend1.setFileType(type);
									sdFileSend1.setFilePath(f.getAbsolutePath());
									bodyMap1.put("body", sdFileSend1);
									userUtil.postNetWork(33, bodyMap1);
									Log.e(TAG, "找到离今天最近的日志文件:" + f.getName());
									haveFoundFile = true ;
									break;
								}
							}
							if (haveFoundFile)
								break;
						}
					}
				}
			}
		}
	/**
	 * Keeps a file when its name contains any of the given date strings and deletes the rest.
	 * Indices are collected before deleting, so the array is not modified while it is being
	 * scanned. For example, a file named for five days ago is kept, and one for eleven days ago is
	 * deleted.
	 */
	private void deleteFileOutLimitDays(String[] dates,File[] files  ) {
		ThreadLocal<SimpleDateFormat> dFyyyyMMdd = new ThreadLocal<SimpleDateFormat> () {
			@Override protected SimpleDateFormat initialValue()
			{
				return new SimpleDateFormat("yyyy-MM-dd");
			}
		};
		List<Integer> deleteIndex = new ArrayList<Integer>();
		for(int i=0;i<files.length;i++){
			boolean isInDaysLimit = false ;
			for(int i1=0;i1<dates.length;i1++){
				if(files[i].getName().contains(dates[i1])){
					isInDaysLimit = true ;
					break;
				}
			}
			if(!isInDaysLimit)
				deleteIndex.add(i);
		}
		for(Integer integer:deleteIndex){
			Log.e(TAG,"删除了10天外的文件:" + files[integer].getName());
			files[integer].delete();
		}
	}
	private void showAdDialog() {
		// Queues the ad image download on the shared background manager instead of running it on
		// the main thread.
		DownAdImgTask adImgTask = new DownAdImgTask();
		BackgroundThreadManager_upOrdown.getInstance().addTask(adImgTask);
	}

	/**
	 * Runs only when the activity was started with a non-zero enter extra and asks for ten
	 * permissions under request code 1. On grant it queues a location upload if a location is
	 * available, then refreshes the weather with the current time in seconds (milliseconds divided
	 * by 1000). On denial it only logs.
	 */
	private void initLocation(){
		if(enterType != 0 ){
			XPermissionUtils.requestPermissions(MainActivity.this, 1, new String[]{
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_CONTACTS,
							Manifest.permission.READ_SMS,
							Manifest.permission.CAMERA,
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.READ_CALL_LOG,
							Manifest.permission.CALL_PHONE},
					new XPermissionUtils.OnPermissionListener() {
						@Override
						public void onPermissionGranted() {
							String location = NewUtil.getLocation(MainActivity.this);
							if(!TextUtils.isEmpty(location)){
								UploadUserPhoneTask phoneTask = new UploadUserPhoneTask(location) ;
								BackgroundThreadManager_upOrdown.getInstance().addTask(phoneTask);
							}

							if (dataFragment != null)
								dataFragment.getWeather((System.currentTimeMillis()) / 1000);
						}

						@Override
						public void onPermissionDenied() {
							Log.d("testlocation", "地理位置权限设置失败");
							LogUtil.writeBleUpData2SD("地理位置权限设置失败");
						}
					});
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result so that XPermissionUtils can call the grant or deny listener given
		// in initLocation.
		XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	/**
	 * Runs off the main thread because await blocks for up to one minute. It reads mClient when it
	 * runs, and a null request from a parse failure skips the upload.
	 */
	private class InsertStepDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
				Log.d("googlefit" , "开始上传步数了哦");
				DataUpdateRequest request = insertStepData();
				if (request != null) {
					com.google.android.gms.common.api.Status insertStatus =
							Fitness.HistoryApi.updateData(mClient, request).await(1, TimeUnit.MINUTES);

					if (!insertStatus.isSuccess()) {
						KLog.e("There was a problem inserting the dataset.");
					} else {
						KLog.e("step success");
					}
				}
			return null;
		}
	}
	/**
	 * Works like the step task, but pushes the calorie request built by insertCariesData.
	 */
	private class InsertCariesDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			DataUpdateRequest request = insertCariesData();
			if (request != null) {
				com.google.android.gms.common.api.Status insertStatus =
						Fitness.HistoryApi.updateData(mClient, request).await(1, TimeUnit.MINUTES);

				if (!insertStatus.isSuccess()) {
					KLog.e("There was a problem inserting the dataset.");
				} else {
					KLog.e("Caries success");
				}
			}
			return null;
		}
	}
}
