/*
 * Runs a device firmware upgrade as a chain of numbered steps. goToStep records the step, waits
 * 500 ms on a main-thread handler, requires Bluetooth for every step except the version check,
 * redraws through updateUI and then calls that step's worker. Each worker hands on by calling
 * goToStep for the next step or updateUI with an error. The flow runs: version check and
 * confirmation, upgrade-record upload or download, directory creation, image download, DFU
 * command, scan, and finally a start of NewDfuService, DfuService or IwownFotaService, picked by
 * the model's platform code. DFU progress comes back as local broadcasts into updateProgressBar,
 * which fills the last 40% of the shared circle. mNowStep is the shared state read by the redo
 * button, back handling and the Bluetooth-enable result, and FwUpdateInfo persists a state and
 * timestamp so a reopened screen can resume or fall back to the aid screen.
 */
package com.galnelor.zeroner_pro.activity.device;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_FM_download;
import com.galnelor.zeroner_pro.SQLiteTable.zg.ZG_BaseInfo;
import com.galnelor.zeroner_pro.activity.BaseActivity2;
import com.galnelor.zeroner_pro.biz.DeviceSettingsBiz;
import com.galnelor.zeroner_pro.biz.FirmwareUpgradeBiz.FirmwareUpgradeParamsBiz;
import com.galnelor.zeroner_pro.biz.dwonloadBiz.CallbackHandler;
import com.galnelor.zeroner_pro.biz.dwonloadBiz.DownloadService;
import com.galnelor.zeroner_pro.biz.dwonloadBiz.DownloadServiceBiz;
import com.galnelor.zeroner_pro.bluebooth.IwownFotaService;
import com.galnelor.zeroner_pro.bluebooth.NewDfuService;
import com.galnelor.zeroner_pro.common.FileUtils;
import com.galnelor.zeroner_pro.common.TimeService;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.firmwareDFU.DfuService;
import com.galnelor.zeroner_pro.moldel.FMdeviceInfo;
import com.galnelor.zeroner_pro.moldel.FwUpdateInfo;
import com.galnelor.zeroner_pro.moldel.SyncData;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.ZGFirmwareUpgrade;
import com.galnelor.zeroner_pro.moldel.eventbus.WakeUpEvent;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.RetCode;
import com.galnelor.zeroner_pro.moldel.version_3.uploadModel.Upgrade;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.device.FwUpdate;
import com.galnelor.zeroner_pro.network.device.FwUpdateReturnDetail;
import com.galnelor.zeroner_pro.network.device.FwUpdateReturnMessage;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;
import com.galnelor.zeroner_pro.receiver.BluetoothCallbackReceiver;
import com.galnelor.zeroner_pro.receiver.parse_data_handle.ZGDataParsePresenter;
import com.galnelor.zeroner_pro.scanner.ScannerServiceParser;
import com.galnelor.zeroner_pro.service.HardwareUpdateService;
import com.galnelor.zeroner_pro.task.v3_task.BackgroundThreadManager_upOrdown;
import com.galnelor.zeroner_pro.task.v3_task.DownloadUpgradeTask;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.galnelor.zeroner_pro.util.ByteUtil;
import com.galnelor.zeroner_pro.util.Constants;
import com.galnelor.zeroner_pro.util.JsonUtil;
import com.galnelor.zeroner_pro.util.JsonUtils;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.util.SdCardUtil;
import com.galnelor.zeroner_pro.util.ServiceUtil;
import com.galnelor.zeroner_pro.util.ToastUtil;
import com.galnelor.zeroner_pro.util.Util;
import com.galnelor.zeroner_pro.view.CircleProgressView;
import com.galnelor.zeroner_pro.view.UpdateTextView;
import com.galnelor.zeroner_pro.widgets.dialog.UpgradeDialog;
import com.galnelor.zeroner_pro.zg.ZGBaseUtils;
import com.library.KLog;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.bluetooth.model.ZGHardwareInfo;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;
import com.zeroner.blemidautumn.task.BleWriteDataTask;

import coms.mediatek.wearable.WearableManager;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is also the DownloadUpgradeTask callback, so sendMessage receives the server's
 * upgrade record. It is the click listener for the redo button too, whose label and action change
 * with the current step.
 */
public class NewHardwareUpdateActivity1 extends BaseActivity2 implements DownloadUpgradeTask.Callback, View.OnClickListener {

    @BindView(R.id.tv_time_tip)
    TextView mTvTimeTip;
    @BindView(R.id.tv_step)
    UpdateTextView mTvStep;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;
    @BindView(R.id.progress)
    CircleProgressView mProgress;
    @BindView(R.id.rl_container)
    RelativeLayout mRlContainer;
    @BindView(R.id.bt_redo)
    Button mBtRedo;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.tv_tip_title)
    TextView mTvTipTitle;
    @BindView(R.id.tv_tip_dec)
    TextView mTvTipDec;
    @BindView(R.id.sv_tip_dec)
    ScrollView mSvTipDec;
    @BindView(R.id.tv_update_tip)
    TextView mTvUpdateTip;
    @BindView(R.id.rl_container2)
    LinearLayout mRlContainer2;

    /**
     * Detail parcelled in by the caller under UPDATE_INFO and read once in init.
     */
    private FwUpdateReturnDetail mUpdateInfo;

    public static final int NORMAL = 1;
    public static final int NORMAL_MAC_NULL = 2;
    public static final String UPDATE_INFO = "update_info";
    public static final String NOW_STEP = "now_step";
    /**
     * Step codes in pipeline order. goToStep runs the worker for a code, updateUI maps it to label
     * texts and a base percentage on the circle, and processNowStep decides what the redo button
     * repeats for it. A NOW_STEP extra holding one of these values makes the activity resume at
     * that step.
     */
    public static final int STEP_CHECK_UPDATE = 0;
    public static final int STEP_FIRMWARE_AID = 1;
    public static final int STEP_UPLOAD_USER_INFO = 2;
    public static final int STEP_DOWNLOAD_USER_INFO = 3;
    public static final int STEP_CREATE_FILE_DIR = 4;
    public static final int STEP_DOWNLOAD_HARDWARE = 5;
    public static final int STEP_WRITE_DFU_COMMOND = 6;
    public static final int STEP_SEARCH_DFU_DEVICE = 7;
    public static final int STEP_CONNECT_DFU_DEVICE = 8;
    public static final int STEP_WRITE_HARDWARE_TO_DEVICE = 9;
    public static final int STEP_RECEIVE_USER_FEEDBACK = 10;
    public static final int STEP_END_OR_REPEAT = 11;

    private Activity mContext;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Request codes matched in onActivityResult. The first answers the system Bluetooth-enable
     * prompt; the second carries an extra_yes_or_no result that either closes the screen or
     * restarts the device search.
     */
    private static final int REQUEST_BLUETOOTH = 222;
    private static final int REQUEST_UPDATE_SUCCESS = 331;
    /**
     * Cached device model, filled lazily by getModel and overwritten by sendMessage with the
     * server's model. The image file name and the platform checks all derive from it.
     */
    private String model;

    private AlertDialog mBackTipDialog;
    private UpgradeDialog mUpgradeDialog;

    private MyCallbackHandler myCallbackHandler;
    private String mDownloadUrl;
    /**
     * Set true when the scan callback sends bootloader.hex instead of the application image. The
     * other scan-callback starts and the non-isMtk branches of connect reset it to false.
     */
    private boolean bootloaderFlag;

    /**
     * Created in a field initializer, so it binds to the looper of the thread constructing the
     * activity, the main thread. Every delayed step, timeout and UI update posted here therefore
     * runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper());
    /**
     * How long a scan runs before mScanTimeOutRunnable stops searching and connects straight to
     * the address derived from the saved firmware MAC.
     */
    private static final long SCAN_DURATION = 10 * 1000L;
    private boolean isScanning = false;
    /**
     * version keeps the trailing digit of the last scanned device name. The scan callback compares
     * it with serviceVersion to choose bootloader.hex over the application image.
     */
    private String version = "3";
    private int serviceVersion;

    private FMdeviceInfo fMdeviceInfo;

    /**
     * mLastClickTime drives the 500 ms redo debounce. mIsBacked is set when the user confirms
     * leaving; from then on, later goToStep calls and posted UI updates return without acting.
     * mIsStartUpdate switches back() from finishing at once to asking for confirmation.
     */
    private long mLastClickTime;
    private boolean mIsBacked = false;
    private boolean mIsStartUpdate = false;
    private boolean mIsOnResume = false;
    private boolean mIsUpdateSuccess = false;
    /**
     * Progress read off the circle before the next animation, and the one animator reused for
     * every forward move of the circle.
     */
    private int mLastProgress;
    private ValueAnimator mAnimator;
    /**
     * Current step, or -1 when no NOW_STEP extra was passed. goToStep and updateUI both write it,
     * so after goToStep(STEP_CONNECT_DFU_DEVICE) it reads STEP_SEARCH_DFU_DEVICE once the delayed
     * UI update runs.
     */
    private int mNowStep;
    /**
     * Time of the last connection judgeRepeat allowed. A value of 0 lets the next match through
     * without waiting out the 60 s window.
     */
    private long mLastTime = 0;
    /**
     * Jumps to the aid screen. updateProgressBar and onDestroy remove any pending post of it, so
     * it cannot pull the screen back once real progress arrives.
     */
    Runnable mFirmwareAidRunnable = new Runnable() {
        @Override
        public void run() {
            goToStep(STEP_FIRMWARE_AID);
        }
    };


    /**
     * Registration with the event bus comes first so a ZGFirmwareUpgrade event is caught from the
     * start. init must run before checkUpdateInfo, which reads mNowStep and may reach
     * checkBluetooth on the adapter. The receivers are registered before checkUpdateInfo can start
     * a step that produces broadcasts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        init();
        initView();
        initData();
        initListener();
        checkUpdateInfo();
    }

    private void init() {
        // NOW_STEP defaults to -1, which checkUpdateInfo reads as a fresh start rather than a
        // resume.
        mUpdateInfo = getIntent().getParcelableExtra(UPDATE_INFO);
        mNowStep = getIntent().getIntExtra(NOW_STEP, -1);
        mContext = this;
        mBluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        // checkBluetooth and the scan calls dereference mBluetoothAdapter, so a device without
        // Bluetooth gets a toast and the activity is finished.
        if (mBluetoothAdapter == null) {
            finish();
            Toast.makeText(this, R.string.no_support_for_bluetooth, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 检测蓝牙是否开启
     */
    private boolean checkBluetooth() {
        boolean flag;
        // Returns false after launching the system enable prompt. The caller's step is then
        // dropped here and re-run from onActivityResult through processNowStep if the user agrees.
        if (!mBluetoothAdapter.isEnabled()) {
            //蓝牙没有开启，显示一个Dialog请求用户开启蓝牙
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_BLUETOOTH);
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }


    private void initView() {
        setContentView(R.layout.activity_new_hardware);
        // Posts WakeUpEvent(0) on entry; onDestroy posts WakeUpEvent(1), so subscribers see the
        // two as a pair bracketing this screen.
        EventBus.getDefault().post(new WakeUpEvent(0));
        setLeftBackTo();
        // Clearing the title bar and content backgrounds lets the root view's image, and later the
        // solid blue set for the progress layout, show through.
        titleBar.setBackground(null);
        contentLayout.setBackground(null);
        setTitleText(R.string.firmwareupdate_version_update);
        getRootView().setBackgroundResource(R.mipmap.hardware_bg);
        mTvUpdateTip.setText(R.string.dfu_version_check);
    }

    private void initData() {
    }

    private void initListener() {
        // Two local receivers are registered. DFU progress and error broadcasts feed
        // updateProgressBar, and characteristic-write echoes confirm the DFU command; onDestroy
        // unregisters both.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(mDfuUpdateReceiver, makeDfuUpdateIntentFilter());
        localBroadcastManager.registerReceiver(mBleReceiver, new IntentFilter("com.zeroner.sdk.ble.characteristic_write"));
        mBtRedo.setOnClickListener(this);
    }

    private void checkUpdateInfo() {
        // A caller-supplied step resumes straight into the progress layout and counts as started,
        // so back asks for confirmation.
        if (mNowStep != -1) {
            goToStep(mNowStep);
            mRlContainer.setVisibility(View.VISIBLE);
            mRlContainer2.setVisibility(View.GONE);
            getRootView().setBackgroundColor(getResources().getColor(R.color.btn_blue_normal));
            mIsStartUpdate = true;
        } else {
            // A connected device begins with the server version check. Otherwise the persisted
            // FwUpdateInfo state decides whether an interrupted upgrade is still fresh enough to
            // show.
            if (BluetoothUtil.isConnected()) {
                goToStep(STEP_CHECK_UPDATE);
            } else {
                int state = FwUpdateInfo.getInstance().getState();
                // State 0, like any state other than 1 or 2, goes to the aid screen.
                if (state == 0) {
                    goToStep(STEP_FIRMWARE_AID);
                } else if (state == 1) {
                    long nowTime = System.currentTimeMillis();
                    long lastProgressTime = FwUpdateInfo.getInstance().getLastProgressTime();
                    // 3 * 60 * 1000 = 180000 ms. Progress recorded 2 minutes ago (120000 ms)
                    // redraws the saved percentage through updateProgressBar, while progress from
                    // 4 minutes ago falls back to the aid screen.
                    if (nowTime - lastProgressTime > 3 * 60 * 1000) {
                        goToStep(STEP_FIRMWARE_AID);
                    } else {
                        updateProgressBar(FwUpdateInfo.getInstance().getLastProgress(), 0, 0, false);
                    }
                } else if (state == 2) {
                    long nowTime = System.currentTimeMillis();
                    long lastProgressTime = FwUpdateInfo.getInstance().getLastProgressTime();
                    // State 2 is written by saveConnectTime when a DFU service is started. Within
                    // 60000 ms the connect screen is shown again: a start 40 s ago shows it, while
                    // one 90 s ago goes to the aid screen.
                    if (nowTime - lastProgressTime > 60 * 1000) {
                        goToStep(STEP_FIRMWARE_AID);
                    } else {
                        updateUI(STEP_CONNECT_DFU_DEVICE, false);
                    }
                } else {
                    goToStep(STEP_FIRMWARE_AID);
                }
            }
        }
    }

    /**
     * Event-bus path for the same confirmation BleReceiver handles. It cancels the 5 s write
     * timeout and, 3 s later and only if the activity still exists, moves on to the scan step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZGFirmwareUpgrade fu) {
        LogUtil.file("写入DFU指令成功");
        LogUtil.e("onEventMainThread+写入DFU指令成功");
        mHandler.removeCallbacks(mWriteDFUTimeoutRunnable);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    goToStep(STEP_SEARCH_DFU_DEVICE);
                }
            }
        }, 3000);
    }

    @Override
    public void back() {
        // Before any upgrade work begins, leaving is immediate. Afterwards a confirmation dialog,
        // built once and reused, stands between the user and finish().
        if (!mIsStartUpdate) {
            finish();
        } else {
            if (mBackTipDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prompt);
                builder.setMessage(R.string.update_back_tip);
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The firmware MAC is restored as the device address before leaving when
                        // three things hold: the saved device address is empty, a firmware MAC is
                        // on record, and the step is one of the pre-DFU steps. writeDfuCommond is
                        // the code here that empties that address.
                        if (TextUtils.isEmpty(UserConfig.getInstance().getDerviceAddress()) &&
                                !TextUtils.isEmpty(V3_userConfig.getInstance().getFm_mac())
                                && isBeforeDfu()) {
                            UserConfig.getInstance().setDerviceAddress(V3_userConfig.getInstance().getFm_mac());
                            UserConfig.getInstance().save();
                        }
                        // From here until destruction, pending goToStep and updateUI work bails
                        // out through isBack.
                        mIsBacked = true;
                        finish();
                    }
                });
                mBackTipDialog = builder.create();
            }
            mBackTipDialog.show();
        }

    }

    private boolean isBeforeDfu() {
        // The check, upload, directory and download steps, all of which run before
        // writeDfuCommond.
        return mNowStep == STEP_CHECK_UPDATE
                || mNowStep == STEP_CREATE_FILE_DIR
                || mNowStep == STEP_UPLOAD_USER_INFO
                || mNowStep == STEP_DOWNLOAD_HARDWARE;
    }

    private void goToStep(final int step) {
        // Ignored once the user has left or the activity is destroyed. mNowStep is set right away,
        // so the redo button and back() see the new step during the 500 ms delay.
        if (!isBack()) {
            mNowStep = step;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The version check is a network call and skips the Bluetooth test. Any other
                    // step with Bluetooth off opens the enable prompt and stops here, to be re-run
                    // from onActivityResult.
                    if (step == STEP_CHECK_UPDATE || checkBluetooth()) {

                        // Connect and write steps restart with a scan, so they are drawn as the
                        // search step. updateUI thereby also rewrites mNowStep to
                        // STEP_SEARCH_DFU_DEVICE.
                        if (step == STEP_CONNECT_DFU_DEVICE || step == STEP_WRITE_HARDWARE_TO_DEVICE) {
                            updateUI(STEP_SEARCH_DFU_DEVICE, false);
                        } else {
                            updateUI(step, false);
                        }

                        // STEP_FIRMWARE_AID has no worker here. Its screen waits for the redo
                        // button, which processNowStep turns into a download of the upgrade
                        // record.
                        switch (step) {
                            case STEP_CHECK_UPDATE:
                                checkVersion();
                                break;
                            case STEP_UPLOAD_USER_INFO:
                                uploadUserInfo();
                                break;
                            case STEP_DOWNLOAD_USER_INFO:
                                downloadUserInfo();
                                break;
                            case STEP_CREATE_FILE_DIR:
                                createFileDir();
                                break;
                            case STEP_DOWNLOAD_HARDWARE:
                                downloadUpgradle(mDownloadUrl);
                                break;
                            case STEP_WRITE_DFU_COMMOND:
                                writeDfuCommond();
                                break;
                            case STEP_SEARCH_DFU_DEVICE:
                                startScan();
                                break;
                            case STEP_CONNECT_DFU_DEVICE:
                                startScan();
                                break;
                            case STEP_WRITE_HARDWARE_TO_DEVICE:
                                startScan();
                                break;
                        }
                    }
                }
            }, 500);
        }
    }

    private boolean isBack() {
        return mIsBacked || isDestroyed();
    }


    private void downloadUserInfo() {
        // Asks the server for the upgrade record stored under the user's id; the answer comes back
        // through sendMessage.
        DownloadUpgradeTask DownloadUpgradeTask = new DownloadUpgradeTask(String.valueOf(UserConfig.getInstance().getNewUID()));
        DownloadUpgradeTask.setCallBack(this);
        BackgroundThreadManager_upOrdown.getInstance().addTask(DownloadUpgradeTask);
    }

    private void connect(String deviceAddress) {
        // Direct connection used when the scan times out, with the platform code picking the DFU
        // service. Each branch cancels the scan and its timeout, shows the connect step and
        // records state 2 through saveConnectTime. It then starts the service with the device
        // address and the createFile image path.
        if (isMtk()) {
            LogUtil.file("==============Mtk===========");
            mHandler.removeCallbacks(mScanTimeOutRunnable);
            stopScan();
            updateUI(STEP_CONNECT_DFU_DEVICE, false);
            Intent updateIntent = new Intent(this, IwownFotaService.class);
            // A running IwownFotaService is stopped first, so the intent below starts it with this
            // address.
            stopService(updateIntent);
            File fir = createFile();
            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress);
            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", UserConfig.getInstance().getSleepDevice());
            startServiceO(updateIntent);
            startHardwareUpdateService(false);
            saveConnectTime();
        } else if (isDialog()) {
            LogUtil.file("==============dialog===========");
            mHandler.removeCallbacks(mScanTimeOutRunnable);
            stopScan();
            updateUI(STEP_CONNECT_DFU_DEVICE, false);
            Intent updateIntent = new Intent(this, NewDfuService.class);
            File fir = createFile();
            Uri uri2 = Uri.fromFile(fir);
            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress);
            LogUtil.file("dialog 直连=================>application：" + deviceAddress);
            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", UserConfig.getInstance().getDerviceName());
            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress);
            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
            BluetoothManager bluetoothManager = (BluetoothManager) ZeronerApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothDevice device = bluetoothManager.getAdapter().getRemoteDevice(deviceAddress);
            // Besides the address string, the resolved BluetoothDevice goes in as a parcelable
            // extra under its own key.
            updateIntent.putExtra("no.NewDfuService.android.dfu.extra.EXTRA_DEVICE", device);
            saveConnectTime();
            startServiceO(updateIntent);
            bootloaderFlag = false;
        } else {
            LogUtil.file("==============非dialog平台===========");
            mHandler.removeCallbacks(mScanTimeOutRunnable);
            stopScan();
            updateUI(STEP_CONNECT_DFU_DEVICE, false);
            Intent updateIntent = new Intent(this, DfuService.class);
            File fir = createFile();
            Uri uri2 = Uri.fromFile(fir);
            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress);
            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", UserConfig.getInstance().getDerviceName());
            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress);
            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
            // File type 0 goes with the model's image from createFile; the scan callback pairs
            // type 2 with bootloader.hex.
            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
            saveConnectTime();
            startServiceO(updateIntent);
            bootloaderFlag = false;
        }
    }

    private void saveConnectTime() {
        // State 2 plus the current time let checkUpdateInfo show the connect screen if the
        // activity is reopened within 60 s of this call.
        FwUpdateInfo.getInstance().setState(2);
        FwUpdateInfo.getInstance().setLastProgressTime(System.currentTimeMillis());
        FwUpdateInfo.getInstance().save();
    }


    private void startScan() {
        // A missing image file sends the flow back to re-download the upgrade record. sendMessage
        // then leads through directory creation to a fresh image download.
        if (!isBack()) {
            if (!checkFile()) {
                goToStep(STEP_DOWNLOAD_USER_INFO);
            } else {
                // A scan left running by the shared BluetoothUtil is stopped before this activity
                // starts its own.
                if (BluetoothUtil.isScanning()) {
                    BluetoothUtil.stopScan();
                }
                Intent intent = null;
                // The intent only names the DFU service to stop, so a previous run does not
                // linger. A platform code matching none of the three checks is logged with the
                // device settings, and no scan starts.
                if (isDialog()) {
                    intent = new Intent(this, NewDfuService.class);
                } else if (isNordic()) {
                    intent = new Intent(this, DfuService.class);
                } else if (isMtk()) {
                    intent = new Intent(this, IwownFotaService.class);
                }
                if (intent == null) {
                    LogUtil.writeBleUpData2SD("升级intent：" + new Gson().toJson(DeviceSettingsBiz.getInstance().queryDevSettings(getModel())) + " --model: " + getModel());
                } else {
                    stopService(intent);
                    // HardwareUpdateService is started even if already running. The LE scan then
                    // begins with the 10 s fallback armed and judgeRepeat's window reset.
                    startHardwareUpdateService(true);
                    LogUtil.file("固件升级 startScan   " + Thread.currentThread().getId());
                    mBluetoothAdapter.startLeScan(mLEScanCallback);
                    mHandler.postDelayed(mScanTimeOutRunnable, SCAN_DURATION);
                    isScanning = true;
                    mLastTime = 0;
                }
            }
        }

    }


    private void startHardwareUpdateService(boolean mustStart) {
        // mustStart forces a start call even when the service is running; otherwise it is started
        // only if absent. The wake-up event is posted either way.
        if (mustStart || !ServiceUtil.isServiceRunning(this, HardwareUpdateService.class.getName())) {
            Intent service = new Intent(this, HardwareUpdateService.class);
            startServiceO(service);
        }
        EventBus.getDefault().post(new WakeUpEvent(0));
    }

    //检查资料文件
    private boolean checkFile() {
        // True when the image named by createFile already exists on external storage.
        File file = createFile();
        return file.exists();

    }


    Runnable mScanTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only while the activity lives and a firmware MAC is saved; otherwise the scan
            // keeps going with no further fallback. Unless isDialog or isMtk holds, the saved
            // MAC's last byte is incremented, e.g. 11:22:33:44:55:0F becomes 11:22:33:44:55:10.
            // This matches the address form uploadUserInfo records.
            String fm_mac = V3_userConfig.getInstance(mContext).getFm_mac();
            if (!isDestroyed() && !TextUtils.isEmpty(fm_mac)) {
                //没有搜索到手环,直连蓝牙地址
                String newMac = getNewMac(fm_mac, 1);
                LogUtil.file("没有搜索到手环,直连蓝牙地址 : " + newMac);
                stopScan();
                connect(newMac);
            }
        }
    };


    private void stopScan() {
        // The timeout is removed synchronously, while stopLeScan is posted so it runs on the
        // handler's main thread even when stopScan is called from the scan callback. A failure
        // there is only logged, and isScanning drops to false before the posted stop runs.
        mHandler.removeCallbacks(mScanTimeOutRunnable);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.file("固件升级 stopScan    " + Thread.currentThread().getId());
                    if (mLEScanCallback == null) {
                        LogUtil.file("固件升级 stopScan    mLEScanCallback==null");
                    }
                    mBluetoothAdapter.stopLeScan(mLEScanCallback);
                } catch (Exception e) {
                    LogUtil.file("固件升级时 停止扫描出错 : " + e.toString());
                }
            }
        });
        isScanning = false;
    }

    Runnable mWriteDFUTimeoutRunnable = new Runnable() {
        // Fires 5 s after the upgrade command is queued unless a write echo or a ZGFirmwareUpgrade
        // event cancels it. It then turns the screen into the write-command error.
        @Override
        public void run() {
            updateUI(STEP_WRITE_DFU_COMMOND, true);
        }
    };

    private void writeDfuCommond() {
        // isMtk path. With the WearableManager link down, the search step is retried after 1 s.
        // With it up, IwownFotaService receives the image and the remote device's name and address
        // directly, and the screen jumps to the write step without a scan.
        if (isMtk()) {
            if (!WearableManager.getInstance().isAvailable()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            goToStep(STEP_SEARCH_DFU_DEVICE);
                        }
                    }
                }, 1000);
            } else {
                Intent updateIntent = new Intent(this, IwownFotaService.class);
                stopService(updateIntent);
                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", createFile().getPath());
                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", WearableManager.getInstance().getRemoteDevice().getName());
                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", WearableManager.getInstance().getRemoteDevice().getAddress());
                startServiceO(updateIntent);
                startHardwareUpdateService(false);
                saveConnectTime();
                updateUI(STEP_WRITE_HARDWARE_TO_DEVICE, false);
            }
        } else {
            if (BluetoothUtil.isConnected()) {
                // Emptying the shared write queue and stopping all sync leaves the upgrade
                // command, added next, as the only queued write.
                BackgroundThreadManager.getInstance().clearQueue();
                SyncData.getInstance().stopSyncDataAll();
                if (isNordic()) {
                    LogUtil.file("非i6hr写入升级指令");
                    // The SDK builds the upgrade command bytes. Reconnect is turned off through
                    // BluetoothUtil, and any earlier timeout is removed before the 5 s one is
                    // armed, so only one is pending.
                    byte[] data = SuperBleSDK.getSDKSendBluetoothCmdImpl(NewHardwareUpdateActivity1.this).setUpgrade();
                    BleWriteDataTask task = new BleWriteDataTask(mContext, data, 1);
                    BackgroundThreadManager.getInstance().addTask(task);
                    BluetoothUtil.setNeedReconnect(false);
                    mHandler.removeCallbacks(mWriteDFUTimeoutRunnable);
                    mHandler.postDelayed(mWriteDFUTimeoutRunnable, 5 * 1000);
                } else if (isDialog()) {
                    LogUtil.file("i6hr 断开连接");
                    // On the isDialog platform no command is written: the device is unbound and
                    // the scan step starts 3 s later.
                    BluetoothUtil.unbindDevice(false);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                goToStep(STEP_SEARCH_DFU_DEVICE);
                            }
                        }
                    }, 3000);
                }
            } else {
                // Not connected: no command can be written, so the flow goes to the scan step
                // after 1 s.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            goToStep(STEP_SEARCH_DFU_DEVICE);
                        }
                    }
                }, 1000);
            }
            // Shared by all non-isMtk branches: the stored device address is cleared,
            // ZeronerApplication.flag is lowered, the update flag is persisted and TimeService is
            // stopped.
            UserConfig.getInstance().setDerviceAddress(null);
            UserConfig.getInstance().save();
            ZeronerApplication.flag = false;
            V3_userConfig.getInstance(mContext).setIsUpdate(true);
            V3_userConfig.getInstance(mContext).save(mContext);
            Intent service = new Intent(this, TimeService.class);
            stopService(service);
        }
    }

    /**
     * 创建文件夹
     */
    private void createFileDir() {
        // Creation is tried twice. First comes a branch chosen from FileUtils' save-location
        // checks. Then a common check of the SD card path plus Zeroner retries creation once and
        // alone decides whether the flow moves to the image download or shows the directory error.
        if (!FileUtils.checkSaveLocationExists() || FileUtils.checkFileExists("Zeroner")) {
            //在sd卡中创建取文件
            String path = SdCardUtil.getSDCardPath();
            boolean result = FileUtils.checkFilePathExists(path + File.separator + "Zeroner");
            LogUtil.file("是否存在sd卡文件" + result);
            if (!result) {
                LogUtil.file("创建存在sd卡文件");
                try {
                    // mkdirFile gets a file path inside Zeroner rather than the directory itself;
                    // the common check afterwards reports whether the directory now exists.
                    FileUtils.mkdirFile(path + "/Zeroner/" + "android.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // createFileDirFor19 uses storage calls added in KitKat, so older releases rely solely
            // on the common check below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                createFileDirFor19();
            }
        }
        String path = SdCardUtil.getSDCardPath();
        boolean result = FileUtils.checkFilePathExists(path + File.separator + "Zeroner");
        LogUtil.file("是否存在sd卡文件" + result);
        if (!result) {
            LogUtil.file("创建存在sd卡文件" + result);
            try {
                FileUtils.mkdirFile(path + "/Zeroner/" + "android.txt");
            } catch (IOException e) {
                e.printStackTrace();
            }
            result = FileUtils.checkFilePathExists(path + File.separator + "Zeroner");
        }


        // Success continues to the image download. Failure shows the directory error with the redo
        // button, whose click re-runs this method.
        if (result) {
            goToStep(STEP_DOWNLOAD_HARDWARE);
        } else {
            updateUI(STEP_CREATE_FILE_DIR, true);
        }
    }


    /**
     * 创建文件夹
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void createFileDirFor19() {
        boolean flag = FileUtils.createDirectory("Zeroner");
        // When the plain create fails and more than one storage volume is reported, a placeholder
        // path is made under each non-null volume whose Zeroner path reports mounted. With a
        // single volume nothing more is tried.
        if (!flag) {
            String[] sdPath = FileUtils.getVolumePaths(mContext);
            if (sdPath.length > 1) {
                for (int i = 0; i < sdPath.length; i++) {
                    if (sdPath[i] != null) {
                        try {
                            if (Environment.getStorageState(new File(sdPath[i] + "/Zeroner")).equals(Environment.MEDIA_MOUNTED)) {
                                FileUtils.mkdirFile(sdPath[i] + "/Zeroner/" + "android.txt");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private void checkVersion() {
        // getModel runs first and, on non-ZG devices, is what fills fMdeviceInfo from the saved
        // device info; the firmware version below reads that. A model code of 100 is logged as
        // unknown and only shows the no-update text, without asking the server.
        int model = Util.device_model(getModel());
        if (model == 100) {
            LogUtil.file("未知固件不升级 : " + model);
            mTvUpdateTip.setText(R.string.activity_hasNew);
        } else {
            // Apart from model, device type and firmware version, the request fields are fixed
            // values.
            FwUpdate fm = new FwUpdate();
            fm.setApp(10);
            fm.setPlatform("Nordic");
            fm.setApp_version(Util.getClientVersionCode(mContext));
            fm.setDevice_model(model);//机型
            fm.setDevice_type(Util.device_type(UserConfig.getInstance().getDerviceName()));
            fm.setApp_platform(1);
            fm.setModule(1);
            fm.setSkip(0);

            if (ZGBaseUtils.isZG()) {
                ZG_BaseInfo hardwareInfo = ZGDataParsePresenter.getZGBaseInfoByKey("key_hardinfo");
                if (hardwareInfo != null) {
                    try {
                        ZGHardwareInfo zgHardwareInfo = JsonUtils.fromJson(hardwareInfo.getContent(), ZGHardwareInfo.class);

                        int hi = ByteUtil.hiword(zgHardwareInfo.getDev_version());
                        int low = ByteUtil.loword(zgHardwareInfo.getDev_version());

                        KLog.i("dev_version1.0." + hi + "." + low);
                        fm.setFw_version("1.0." + hi + "." + low);
                    } catch (Exception e) {
                        fm.setFw_version("1.0.0.0");
                        e.printStackTrace();
                    }

                }

            } else {
                fm.setFw_version(fMdeviceInfo.getSwversion());
            }

            // Asynchronous. The callbacks check isDestroyed because they may arrive after the user
            // has left.
            Call<FwUpdateReturnMessage> call = APIFactory.getInstance().upFirmware(fm);
            call.enqueue(new retrofit2.Callback<FwUpdateReturnMessage>() {
                @Override
                public void onResponse(Call<FwUpdateReturnMessage> call, Response<FwUpdateReturnMessage> response) {
                    if (!isDestroyed()) {
                        if (response == null) {
                            mTvUpdateTip.setText(R.string.activity_hasNew);
                        } else {
                            FwUpdateReturnMessage body = response.body();
                            if (response.isSuccessful()) {
                                // Retcode 0 shows the offer, 60001 shows the no-update text, and
                                // any other code is toasted. An unsuccessful HTTP status shows the
                                // no-update text and toasts that status, while a transport failure
                                // just shows the no-update text.
                                if (body.getRetCode() == 0) {
                                    showUpdateInfo(body);
                                } else {
                                    if (body.getRetCode() == 60001) {
                                        mTvUpdateTip.setText(R.string.activity_hasNew);
                                    } else {
                                        Toast.makeText(NewHardwareUpdateActivity1.this, "error code=" + body.getRetCode(), Toast.LENGTH_SHORT).show();
                                    }
                                    call.cancel();
                                }
                            } else {
                                mTvUpdateTip.setText(R.string.activity_hasNew);
                                Toast.makeText(mContext, "error code=" + response.code(), Toast.LENGTH_SHORT).show();
                                call.cancel();
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<FwUpdateReturnMessage> call, Throwable t) {
                    if (!isDestroyed()) {
                        mTvUpdateTip.setText(R.string.activity_hasNew);
                        call.cancel();
                    }
                }
            });
        }


    }

    private void showUpdateInfo(FwUpdateReturnMessage body) {
        // A successful answer without a firmware object counts as no update.
        FwUpdateReturnDetail data = body.getFirmware();
        if (data == null) {
            mTvUpdateTip.setText(R.string.activity_hasNew);
        } else {
            mTitle.setText(getString(R.string.iwown_fw_update_title, data.getFw_version()));
            mTvUpdateTip.setText(R.string.update_tip);
            // Revealing the redo button is what offers the upgrade. Its label was set by updateUI
            // for the check step, and a click goes through processNowStep to startUpdate.
            mBtRedo.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);

            // The current device address is saved as the firmware MAC and the whole response as
            // JSON. uploadUserInfo later reads firmware.download_link from that JSON, so this must
            // have run before the upload step.
            V3_userConfig.getInstance().setFm_mac(UserConfig.getInstance().getDerviceAddress());
            V3_userConfig.getInstance().save(this);
            UserConfig.getInstance().setFmVersionInfo(body.toJson());
            UserConfig.getInstance().save();
        }

    }

    private void uploadUserInfo() {
        // From here on, back() asks before leaving.
        mIsStartUpdate = true;
        try {
            // If the saved response lacks firmware.download_link, this throws JSONException, which
            // is handled below as an upload error.
            mDownloadUrl = new JSONObject(UserConfig.getInstance().getFmVersionInfo()).getJSONObject("firmware").getString("download_link");
            String model = getModel();

            String newmac;
            // With a firmware MAC on record, the local table and the server both receive the MAC,
            // URL and model. Without one, the record is fetched from the server instead and the
            // flow continues in sendMessage.
            if (!TextUtils.isEmpty(V3_userConfig.getInstance(mContext).getFm_mac())) {
                // newmac is getNewMac's +1 form unless isDialog or isMtk holds. sendMessage stores
                // the server's MAC in the -1 form, so a record uploaded here and read back yields
                // the same firmware MAC.
                newmac = getNewMac(V3_userConfig.getInstance(mContext).getFm_mac(), 1);
                TB_FM_download fm = new TB_FM_download();
                fm.setMac(newmac);
                fm.setUrl(mDownloadUrl);

                LogUtil.file("保存的固件下载地址", mDownloadUrl);
                // Updates the existing row for this MAC, or saves a new one when a URL is known.
                if (newmac != null && FirmwareUpgradeParamsBiz.getInstance().queryMacExists(newmac)) {
                    FirmwareUpgradeParamsBiz.getInstance().uploadMacUrl(fm);
                } else if (newmac != null && mDownloadUrl != null) {
                    fm.save();
                }

                Upgrade upgrade = new Upgrade();
                upgrade.setUid(UserConfig.getInstance().getNewUID());
                upgrade.setMac(newmac);
                upgrade.setUrl(mDownloadUrl);
                upgrade.setModel(model);
                Call<RetCode> call = APIFactory.getInstance().upFirmwareUser(upgrade);
                call.enqueue(new retrofit2.Callback<RetCode>() {
                    @Override
                    public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                        if (!isDestroyed()) {
                            // Retcode 0 moves on to directory creation. Any other answer, or a
                            // network failure, shows the upload error, which redo retries.
                            if (response != null && response.body() != null && response.body().getRetCode() == 0) {
                                goToStep(STEP_CREATE_FILE_DIR);
                            } else {
                                updateUI(STEP_UPLOAD_USER_INFO, true);
                            }
                        }


                    }

                    @Override
                    public void onFailure(Call<RetCode> call, Throwable t) {
                        ToastUtil.showToast(getString(R.string.message_network_error));
                        updateUI(STEP_UPLOAD_USER_INFO, true);
                    }
                });
            } else {
                LogUtil.file("固件mac地址为空，不是用的最新APP升级的，用老APP");
                DownloadUpgradeTask task = new DownloadUpgradeTask(String.valueOf(UserConfig.getInstance().getNewUID()));
                task.setCallBack(this);
                BackgroundThreadManager_upOrdown.getInstance().addTask(task);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            updateUI(STEP_UPLOAD_USER_INFO, true);
        }

    }


    private void updateUI(final int step, final boolean isError) {
        // mNowStep is written before posting, so a redo click between now and the UI update
        // already acts on this step.
        mNowStep = step;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isBack()) {
                    return;
                }
                // Redo appears only on errors, apart from the aid step, which shows it as its
                // action button. The tip title and description are hidden while an error is shown.
                mBtRedo.setVisibility(isError ? View.VISIBLE : View.GONE);
                mBtRedo.setText(R.string.update_redo);
                mTvTipTitle.setVisibility(isError ? View.GONE : View.VISIBLE);
                mSvTipDec.setVisibility(isError ? View.GONE : View.VISIBLE);
                // Each case sets the step's labels and base percentage: 10 for the user-info
                // steps, 20 for directory and download, 40 for the command, 50 for search, and 60
                // for connect and write.
                switch (mNowStep) {
                    case STEP_CHECK_UPDATE:
                        mRlContainer.setVisibility(View.GONE);
                        mRlContainer2.setVisibility(View.VISIBLE);
                        mBtRedo.setText(R.string.dfu_status_switching_to_dfu);
                        break;
                    case STEP_FIRMWARE_AID:
                        mRlContainer.setVisibility(View.GONE);
                        mRlContainer2.setVisibility(View.VISIBLE);
                        mBtRedo.setVisibility(View.VISIBLE);
                        mBtRedo.setText(R.string.update_step_firmware_aid);
                        mTvUpdateTip.setText(R.string.update_step_firmware_aid_tip);
                        break;
                    case STEP_UPLOAD_USER_INFO:
                        // Upload, user-info download and connect are the entry points into the
                        // progress screen. Their non-error draw therefore switches to the blue
                        // background and the progress container.
                        if (!isError) {
                            getRootView().setBackgroundColor(getResources().getColor(R.color.btn_blue_normal));
                            mRlContainer.setVisibility(View.VISIBLE);
                            mRlContainer2.setVisibility(View.GONE);
                        }
                        updateTextUI(isError, R.string.update_step_save_user_info,
                                R.string.update_time_tip, R.string.update_step_save_user_info_error
                                , R.string.update_step_save_user_info_error_tip, 10);
                        break;
                    case STEP_DOWNLOAD_USER_INFO:
                        if (!isError) {
                            getRootView().setBackgroundColor(getResources().getColor(R.color.btn_blue_normal));
                            mRlContainer.setVisibility(View.VISIBLE);
                            mRlContainer2.setVisibility(View.GONE);
                        }
                        updateTextUI(isError, R.string.update_step_download_user_info,
                                R.string.update_time_tip, R.string.update_step_download_user_info_error
                                , R.string.update_step_download_user_info_error_tip, 10);
                        break;
                    case STEP_CREATE_FILE_DIR:
                        updateTextUI(isError, R.string.update_step_create_file_dir,
                                R.string.update_time_tip, R.string.update_step_create_file_dir_error
                                , R.string.update_step_create_file_dir_error_tip, 20);
                        break;
                    case STEP_DOWNLOAD_HARDWARE:
                        updateTextUI(isError, R.string.update_step_download_hardware,
                                R.string.update_time_tip, R.string.update_step_download_hardware_error
                                , R.string.update_step_download_hardware_error_tip, 20);
                        break;
                    case STEP_WRITE_DFU_COMMOND:
                        updateTextUI(isError, R.string.update_step_write_dfu,
                                R.string.update_time_tip, R.string.update_step_write_dfu_error
                                , R.string.update_step_write_dfu_error_tip, 40);
                        break;
                    case STEP_SEARCH_DFU_DEVICE:
                        updateTextUI(isError, R.string.update_step_search_device,
                                R.string.update_time_tip, R.string.update_step_search_device_error
                                , R.string.update_step_search_device_error_tip, 50);
                        break;
                    case STEP_CONNECT_DFU_DEVICE:
                        if (!isError) {
                            getRootView().setBackgroundColor(getResources().getColor(R.color.btn_blue_normal));
                            mRlContainer.setVisibility(View.VISIBLE);
                            mRlContainer2.setVisibility(View.GONE);
                        }
                        updateTextUI(isError, R.string.update_step_connect_device,
                                R.string.update_time_tip, R.string.update_step_connect_device_error
                                , R.string.update_step_connect_device_error_tip, 60);
                        break;
                    case STEP_WRITE_HARDWARE_TO_DEVICE:
                        updateTextUI(isError, R.string.update_step_write_device,
                                R.string.update_time_tip, R.string.update_step_write_device_error
                                , R.string.update_step_write_device_error_tip, 60);
                        break;
                }
            }
        });
    }

    private void updateTextUI(boolean isError, int normalId1, int normalId2, int errorId1, int errorId2, int progress) {
        // On error the step label stops animating and shows the error texts, and the circle is
        // left where it was.
        if (!isBack()) {
            if (isError) {
                mTvStep.setUpdateText(errorId1);
                mTvStep.stop();
                mTvTimeTip.setText(errorId2);
            } else {
                mTvStep.setUpdateText(normalId1);
                mTvTimeTip.setText(normalId2);
                mLastProgress = mProgress.getProgress();
                // The circle animates only forward; a lower target snaps there directly. From 20
                // to 40 it animates over 500 ms. From 60 back to 50, as when a failed connection
                // is retried from the search step, it jumps straight to 50.
                if (mLastProgress >= progress) {
                    mTvProgress.setText(getString(R.string.update_progress, progress));
                    mProgress.setProgress(progress);
                } else {
                    // One animator is created lazily, and later calls only reset its endpoints
                    // before starting it again.
                    if (mAnimator == null) {
                        mAnimator = ValueAnimator.ofInt(mLastProgress, progress);
                        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (!isBack()) {
                                    int nowProgress = (int) animation.getAnimatedValue();
                                    mTvProgress.setText(getString(R.string.update_progress, nowProgress));
                                    mProgress.setProgress(nowProgress);
                                }
                            }
                        });
                        mAnimator.setDuration(500);
                    } else {
                        mAnimator.setIntValues(mLastProgress, progress);
                    }
                    mAnimator.start();
                }
            }
        }
    }




    /**
     * Receives DownloadService progress for the image through DownloadServiceBiz. It is registered
     * in downloadUpgradle and cleared in onDestroy.
     */
    private class MyCallbackHandler extends CallbackHandler {
        /**
         * Percentage of the file received. It shadows the activity's circle view, hence the
         * qualified NewHardwareUpdateActivity1.this.mProgress below.
         */
        private int mProgress;

        @Override
        public void onLoading(long count, long total) {
            super.onLoading(count, total);
            if (!isBack()) {
                mProgress = (int) (count * 100 / total);
                mTvStep.setUpdateText(R.string.update_step_download_hardware);
                // The download occupies 20 to 30 on the circle: count 512 of total 1024 is 50%,
                // drawn as 20 + 50 / 10 = 25.
                int progress = 20 + mProgress / 10;
                NewHardwareUpdateActivity1.this.mProgress.setProgress(progress);
                mTvProgress.setText(getString(R.string.update_progress, progress));
                LogUtil.d_no("总文件大小：" + total + "=======================当前:" + count);
                if (count == 0) {
                    LogUtil.file("总文件大小：" + total + "=======================当前:" + count);
                }
                if (count == total) {
                    LogUtil.file("总文件大小：" + total + "=======================当前:" + count);
                }
            }

        }

        @Override
        public void onSuccess() {
            super.onSuccess();
            if (!isBack()) {
                // The finished download stops its service and advances to the DFU command step.
                Intent service = new Intent(mContext, DownloadService.class);
                stopService(service);
                goToStep(STEP_WRITE_DFU_COMMOND);
            }

        }

        @Override
        public void onFailure(String strMsg, int code) {
            super.onFailure(strMsg, code);
            if (!isBack()) {
                LogUtil.file("错误信息" + strMsg);
                // Codes of 400 and above are toasted as a bad download address. Each failure stops
                // the service and shows the download error for redo.
                if (code >= 400) {
                    ToastUtil.showToast("文件下载地址错误 服务器error : " + code);
                }
                Intent service = new Intent(mContext, DownloadService.class);
                stopService(service);
                updateUI(STEP_DOWNLOAD_HARDWARE, true);
            }

        }
    }

    /**
     * 固件下载
     */
    private void downloadUpgradle(String path) {
        // The file name, model plus "p" plus suffix, matches the name createFile and checkFile
        // look for under /Zeroner/.
        String fileName = createFileName();
        LogUtil.d_no("fileName : " + fileName);
        if (myCallbackHandler == null) {
            myCallbackHandler = new MyCallbackHandler();
        }

        // The handler is created once and handed to the shared DownloadServiceBiz. The service
        // gets the URL, file name and type 1 through intent extras.
        DownloadServiceBiz.getInstance().setmHandler(myCallbackHandler);
        Intent service = new Intent(mContext, DownloadService.class);
        service.putExtra("type", 1);
        service.putExtra("path", path);
        service.putExtra("fileName", fileName);
        startServiceO(service);
    }


    private String getModel() {
        // Cached once non-empty. ZG devices take the configured model and return at once. Others
        // parse the saved device-info JSON into fMdeviceInfo a single time and use its model. An
        // empty result is stored as an empty string, which still counts as empty, so the lookup
        // repeats on the next call.
        if (TextUtils.isEmpty(model)) {

            /**
             * ZG相关
             * 使用zg配置的model
             */
            if (ZGBaseUtils.isZG()) {
                model = UserConfig.getInstance().getDeviceModel();
                return model;
            }


            if (fMdeviceInfo == null && !TextUtils.isEmpty(UserConfig.getInstance().getDevicesInfo())) {
                KLog.e(UserConfig.getInstance().getDevicesInfo());
                fMdeviceInfo = jsonToFMdeviceInfo(UserConfig.getInstance().getDevicesInfo());
            }
            if (fMdeviceInfo != null && !TextUtils.isEmpty(fMdeviceInfo.getModel())) {
                model = fMdeviceInfo.getModel();
            }

            if (TextUtils.isEmpty(model)) {
                model = "";
            }
        }

        return model;
    }

    // 非dialog/MTK平台: type 1 把mac末字节加一, type 2 减一
    private String getNewMac(String mac, int type) {
        if (!isDialog() && !isMtk()) {
            // Parses the last octet as hex and wraps at the ends: c1:22:33:44:55:ff with type 1
            // gives C1:22:33:44:55:00, and an octet of 00 with type 2 gives FF. Single hex digits
            // are zero-padded and the result is upper-cased. Any other type keeps the value but
            // still normalises the text.
            String oneMac = mac.substring(0, mac.lastIndexOf(":") + 1);
            int newTwoMac = Integer.parseInt(mac.substring(mac.lastIndexOf(":") + 1, mac.length()), 16);
            if (type == 1) {
                if (newTwoMac == 255) {
                    newTwoMac = 0;
                } else {
                    newTwoMac++;
                }
            } else if (type == 2) {
                if (newTwoMac == 0) {
                    newTwoMac = 255;
                } else {
                    newTwoMac--;
                }
            }
            String last = Integer.toHexString(newTwoMac);
            String lastMac = oneMac + (last.length() == 1 ? ("0" + last) : last);
            LogUtil.file("旧mac====>" + mac + "新mac" + lastMac);
            return lastMac.toUpperCase();
        }
        return mac;
    }

    private boolean isDialog() {
        KLog.i("getModel()" + getModel());
        // The platform code for the model comes from DeviceSettingsBiz: isDialog matches 3, isMtk
        // matches 4 and isNordic matches 2.
        int platform = DeviceSettingsBiz.getInstance().getDevPlatform(getModel());
        return 3 == platform;
    }

    private boolean isMtk() {
        KLog.i("getModel()" + getModel());
        int platform = DeviceSettingsBiz.getInstance().getDevPlatform(getModel());
        return 4 == platform;
    }

    private boolean isNordic() {
        // Reads the model field directly instead of getModel(), so it depends on getModel having
        // already cached a model.
        return 2 == DeviceSettingsBiz.getInstance().getDevPlatform(model);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BLUETOOTH) {
            // Bluetooth turned on re-runs the waiting step through the same mapping as the redo
            // button. A refusal on the aid step redraws it with its button; other refusals leave
            // the screen as it was.
            if (resultCode == RESULT_OK) {
                processNowStep();
            } else if (mNowStep == STEP_FIRMWARE_AID) {
                updateUI(STEP_FIRMWARE_AID, false);
            }
        } else if (requestCode == REQUEST_UPDATE_SUCCESS) {
            // extra_yes_or_no defaults to true, so a result without it closes the screen, while
            // false restarts the search step. A null result intent does nothing.
            if (data != null) {
                boolean yesOrNo = data.getBooleanExtra("extra_yes_or_no", true);
                if (yesOrNo) {
                    finish();
                } else {
                    LogUtil.d_no("重新升级");
                    goToStep(STEP_SEARCH_DFU_DEVICE);
                }
            }
        }
    }

    private FMdeviceInfo jsonToFMdeviceInfo(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, FMdeviceInfo.class);
    }


    @NonNull
    private String createFileName() {
        // For example, a model M whose device settings give suffix S yields the name MpS.
        String model = getModel();
        return model + "p" + DeviceSettingsBiz.getInstance().getSuffix(getModel());
    }

    private File createFile() {
        String model = getModel();
        String surffix = DeviceSettingsBiz.getInstance().getSuffix(model);
        // Absolute path of the application image under external storage. It is used for the
        // existence check and passed to the DFU services as the file path.
        File fir = new File(Environment.getExternalStorageDirectory(), "/Zeroner/" + model + "p" + surffix);
        return fir;
    }

    /**
     * 异步请求DownloadUpgradeTask回调
     */
    @Override
    public void sendMessage(String result) {
        // An empty reply, a non-zero retcode or malformed JSON shows the user-info error for redo.
        // On success the server's model replaces the cached one, so image names and platform
        // checks follow it. The MAC is stored in its -1 form before directory creation starts.
        if (TextUtils.isEmpty(result)) {
            updateUI(STEP_DOWNLOAD_USER_INFO, true);
        } else if (JsonUtil.getRetCode(result) == 0) {
            try {
                JSONObject json = new JSONObject(result);
                String url = json.getString("url");
                model = json.getString("model");
                if (model == null) {
                    updateUI(STEP_DOWNLOAD_USER_INFO, true);
                } else {
                    V3_userConfig.getInstance(mContext).setFm_mac(getNewMac(json.getString("mac"), 2));
                    V3_userConfig.getInstance(mContext).save(mContext);
                    mDownloadUrl = url;
                    goToStep(STEP_CREATE_FILE_DIR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                updateUI(STEP_DOWNLOAD_USER_INFO, true);
            }
        } else {
            updateUI(STEP_DOWNLOAD_USER_INFO, true);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mBtRedo) {
            long nowClickTime = System.currentTimeMillis();
            // Clicks less than 500 ms apart are ignored: after a click at 1000 ms, one at 1300 ms
            // is dropped and one at 1600 ms runs.
            if (nowClickTime - mLastClickTime >= 500) {
                mLastClickTime = nowClickTime;
                processNowStep();
            }
        }
    }

    private void processNowStep() {
        // The check step goes through startUpdate's battery and confirmation checks. The aid step
        // marks the upgrade started and fetches the upgrade record, error steps re-run themselves,
        // and connect or write failures restart from the search step.
        switch (mNowStep) {
            case STEP_CHECK_UPDATE:
                startUpdate();
                break;
            case STEP_FIRMWARE_AID:
                mIsStartUpdate = true;
                goToStep(STEP_DOWNLOAD_USER_INFO);
                break;
            case STEP_UPLOAD_USER_INFO:
                goToStep(STEP_UPLOAD_USER_INFO);
                break;
            case STEP_DOWNLOAD_USER_INFO:
                goToStep(STEP_DOWNLOAD_USER_INFO);
                break;
            case STEP_CREATE_FILE_DIR:
                goToStep(STEP_CREATE_FILE_DIR);
                break;
            case STEP_DOWNLOAD_HARDWARE:
                goToStep(STEP_DOWNLOAD_HARDWARE);
                break;
            case STEP_WRITE_DFU_COMMOND:
                goToStep(STEP_WRITE_DFU_COMMOND);
                break;
            case STEP_SEARCH_DFU_DEVICE:
                goToStep(STEP_SEARCH_DFU_DEVICE);
                break;
            case STEP_CONNECT_DFU_DEVICE:
                goToStep(STEP_SEARCH_DFU_DEVICE);
                break;
            case STEP_WRITE_HARDWARE_TO_DEVICE:
                goToStep(STEP_SEARCH_DFU_DEVICE);
                break;
        }
    }

    private void startUpdate() {
        // Battery is checked only when a device is connected. An empty power value, or one below
        // 50, blocks the upgrade with a toast, while a non-numeric value is logged and allowed:
        // "35" is refused and "80" proceeds.
        if (BluetoothUtil.isConnected()) {
            if (TextUtils.isEmpty(UserConfig.getInstance().getPower())) {
                Toast.makeText(mContext, R.string.dfu_prower_low, Toast.LENGTH_SHORT).show();
                return;
            } else {
                try {
                    if (Integer.parseInt(UserConfig.getInstance().getPower()) < 50) {
                        Toast.makeText(mContext, R.string.dfu_prower_low, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    LogUtil.file("获取电量转换异常");
                }
            }
        }
        // With Bluetooth off, the enable prompt opens instead, and onActivityResult resumes
        // through processNowStep.
        if (checkBluetooth()) {
            showUpdateConfirmDialog();
        }
    }

    private void showUpdateConfirmDialog() {
        // Created once. Confirming starts the upload step; cancelling does nothing more.
        if (mUpgradeDialog == null) {
            mUpgradeDialog = new UpgradeDialog(this);
            mUpgradeDialog.setOnClickListener(new UpgradeDialog.OnClickListener() {
                @Override
                public void onConfirm(View view) {
                    goToStep(STEP_UPLOAD_USER_INFO);
                }

                @Override
                public void onCancel(View view) {

                }
            });
        }
        mUpgradeDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Teardown unregisters from the event bus and posts the closing WakeUpEvent(1), then stops
        // the scan and the label animation and drops pending handler work. It also closes the
        // dialogs, detaches the download handler so the service no longer calls into this
        // activity, and unregisters both local receivers.
        if (mLEScanCallback == null) {
            LogUtil.file("固件升级 stopScan    mLEScanCallback==null");
        }
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new WakeUpEvent(1));
        stopScan();
        mTvStep.stop();
        removeProgressTimeoutRunnable();
        mHandler.removeCallbacks(mWriteDFUTimeoutRunnable);
        mHandler.removeCallbacks(mFirmwareAidRunnable);
        super.onDestroy();
        if (mUpgradeDialog != null) {
            mUpgradeDialog.dismiss();
        }
        if (mBackTipDialog != null) {
            mBackTipDialog.dismiss();
        }
        DownloadServiceBiz.getInstance().setmHandler(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDfuUpdateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBleReceiver);
    }

    private BleReceiver mBleReceiver = new BleReceiver();

    /**
     * Listens for characteristic-write broadcasts. After the base class handles the intent, a
     * 4-byte payload equal to the fixed pattern below is taken as the written DFU command, with
     * the same effect as onEventMainThread.
     */
    private class BleReceiver extends BluetoothCallbackReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            String action = intent.getAction();
            if ("com.zeroner.sdk.ble.characteristic_write".equals(action)) {
                byte[] data = intent.getByteArrayExtra("DATA");
                // Payloads of any other length, or with other byte values, are ignored.
                if (data.length == 4) {
                    if (data[0] == 0x21 && data[1] == (byte) 0xff && data[2] == 3 && data[3] == (byte) 0x00) {
                        LogUtil.file("写入DFU指令成功");
                        mHandler.removeCallbacks(mWriteDFUTimeoutRunnable);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed()) {
                                    goToStep(STEP_SEARCH_DFU_DEVICE);
                                }
                            }
                        }, 3000);
                    }
                }
            }
        }
    }

    private IntentFilter makeDfuUpdateIntentFilter() {
        // The log action is in the filter, but the receiver acts only on progress and error.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
        return intentFilter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mIsOnResume tracks whether the screen is in the foreground.
        mIsOnResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsOnResume = false;
    }

    /**
     * The fields keep the last broadcast values. Progress, current part and part total default to
     * 0, 1 and 1 when missing. An error reuses EXTRA_DATA as the code passed on with isError true.
     */
    private BroadcastReceiver mDfuUpdateReceiver = new BroadcastReceiver() {

        private int extra_data;
        private int extra_part_current = 1;
        private int extra_parts_total;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
                extra_data = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
                extra_part_current = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1);
                extra_parts_total = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1);
                LogUtil.d_no("num : " + extra_data);
                updateProgressBar(extra_data, extra_part_current, extra_parts_total, false);
            } else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
                int error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
                updateProgressBar(error, 0, 0, true);
                LogUtil.file("升级发生错误 code: " + error);
            }
        }
    };

    private void updateProgressBar(int extra_data, int extra_part_current, int extra_parts_total, boolean isError) {
        // Any call marks the upgrade as started, so back asks for confirmation. checkUpdateInfo
        // also calls this to redraw saved progress.
        mIsStartUpdate = true;
        removeProgressTimeoutRunnable();
        if (!isDestroyed()) {
            // The first progress, or progress arriving while an error's redo button is up,
            // switches to the progress layout. It also hides redo and removes a pending jump to
            // the aid screen.
            if (mRlContainer.getVisibility() != View.VISIBLE || (!isError && mBtRedo.getVisibility() == View.VISIBLE)) {
                getRootView().setBackgroundColor(getResources().getColor(R.color.btn_blue_normal));
                mRlContainer.setVisibility(View.VISIBLE);
                mSvTipDec.setVisibility(View.VISIBLE);
                mRlContainer2.setVisibility(View.GONE);
                mBtRedo.setVisibility(View.GONE);
                mHandler.removeCallbacks(mFirmwareAidRunnable);
            }
            // An error redraws the current step in its error form before the code-specific
            // handling below.
            if (isError) {
                updateUI(mNowStep, true);
            }
            // 负值为DFU状态码, 其余为写入进度
            switch (extra_data) {
                case -2:
                    mTvStep.setUpdateText(getString(R.string.dfu_status_starting));
                    break;
                case -7:
                    break;
                case -4:
                    mTvStep.setUpdateText(getString(R.string.dfu_status_validating));
                    break;
                case -5:
                    mTvStep.setUpdateText(getString(R.string.dfu_status_disconnecting));
                    break;
                // -6 ends the upgrade: the image file is deleted and the activity finishes.
                case -6:
                    removeProgressTimeoutRunnable();
                    mTvStep.setUpdateText(getString(R.string.activity_update_over));
                    deleteFile();
                    finish();
                    break;
                // -1 stops any scan still running, and -7 above is passed over without a label
                // change.
                case -1:
                    stopScan();
                    break;
                default:
                    // Any code outside the listed cases with isError set shows the write-step
                    // error.
                    if (isError) {
                        removeProgressTimeoutRunnable();
                        updateUI(STEP_WRITE_HARDWARE_TO_DEVICE, true);
                    } else {
                        // Write progress fills 60 to 100: 50% becomes 60 + 20 = 80, and 100%
                        // becomes 100, at which point the completion text is shown.
                        int progress = (int) (60 + extra_data * 0.4);
                        mProgress.setProgress(progress);
                        mTvStep.setUpdateText(R.string.update_step_write_device);
                        mTvProgress.setText(getString(R.string.update_progress, progress));
                        if (extra_data >= 100) {
                            removeProgressTimeoutRunnable();
                            mProgress.setProgress(100);
                            mTvProgress.setText(getString(R.string.update_progress, 100));
                            mTvStep.setUpdateText(getString(R.string.activity_update_over));
                        }
                    }

            }
        }
    }

    private void removeProgressTimeoutRunnable() {
    }

    private void deleteFile() {
        // Rebuilds the same name as createFile, under /Zeroner/, and hands it to
        // FileUtils.deleteFile; this is reached only from the -6 status.
        String model = getModel();
        String surffix = DeviceSettingsBiz.getInstance().getSuffix(model);
        FileUtils.deleteFile("/Zeroner/" + getModel() + "p" + surffix);
        Log.e(TAG, "要删除的文件--" + "/Zeroner/" + getModel() + "p" + surffix);
    }

    private void startServiceO(Intent updateIntent) {
        // From Android O, starting a service while the app may be in the background needs
        // startForegroundService, and the started service then has to call startForeground
        // promptly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(updateIntent);
        } else {
            startForegroundService(updateIntent);
        }
    }


    /**
     * 地址频繁连接，判断是否重复
     */
    private synchronized boolean judgeRepeat(String address) {
        // Returns false to let a connection start. If 60 s have passed since the last allowed one,
        // or mLastTime is 0, an empty address or one equal to the firmware MAC in getNewMac's +1
        // form is allowed and stamps the time. Any other address is refused and resets mLastTime
        // to 0. Inside the window all are refused, so repeated advertisements start DFU at most
        // once per window; startScan resets it.
        long nowTime = System.currentTimeMillis();
        if (nowTime - mLastTime >= 60 * 1000) {
            mLastTime = nowTime;
            if (!TextUtils.isEmpty(address)) {
                if (address.equals(getNewMac(V3_userConfig.getInstance().getFm_mac(), 1))) {
                    return false;
                } else {
                    mLastTime = 0;
                    return true;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    private boolean isNumber(String str) {
        // The pattern is digits optionally followed by any character and more digits. Here it is
        // given one character, so it tests for a single digit: "3" passes and "A" fails.
        Pattern pattern = Pattern.compile("^[0-9]+(.[0-9]*)?$");
        Matcher match = pattern.matcher(str);
        return match.matches();
    }

    /**
     * Devices on the isMtk and isDialog platforms are matched by their exact saved firmware MAC.
     * Any other device must advertise Constants.UPDATE_SERVICE_MAIN_ and is then routed by its
     * name.
     */
    private BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            try {
                String deviceName = device.getName();
                String mac = device.getAddress();
                LogUtil.d_no("mac", device.getAddress() + "  = = " + V3_userConfig.getInstance().getFm_mac());
                if (isMtk() && device.getAddress().equals(V3_userConfig.getInstance().getFm_mac())) {
                    // judgeRepeat guards each start, so duplicate advertisements inside its window
                    // do not launch the service again.
                    if (!judgeRepeat(mac)) {
                        LogUtil.file("==============MTK===========");

                        mHandler.removeCallbacks(mScanTimeOutRunnable);
                        stopScan();
                        updateUI(STEP_CONNECT_DFU_DEVICE, false);
                        Intent updateIntent = new Intent(NewHardwareUpdateActivity1.this, IwownFotaService.class);
                        stopService(updateIntent);
                        File fir = createFile();
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mac);
                        LogUtil.file("MTK搜索到MAC=================>application：" + mac);
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", device.getName());
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mac);
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
                        updateIntent.putExtra("no.NewDfuService.android.dfu.extra.EXTRA_DEVICE", device);
                        startServiceO(updateIntent);
                        startHardwareUpdateService(false);
                        saveConnectTime();
                        bootloaderFlag = false;
                    }
                } else if (isDialog() && device.getAddress().equals(V3_userConfig.getInstance().getFm_mac())) {
                    if (!judgeRepeat(mac)) {
                        LogUtil.file("==============I6HR===========");
                        mHandler.removeCallbacks(mScanTimeOutRunnable);
                        stopScan();
                        updateUI(STEP_CONNECT_DFU_DEVICE, false);
                        Intent updateIntent = new Intent(NewHardwareUpdateActivity1.this, NewDfuService.class);
                        File fir = createFile();
                        Uri uri2 = Uri.fromFile(fir);
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mac);
                        LogUtil.file("I6HR搜索的MAC=================>application：" + mac);
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", device.getName());
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mac);
                        updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
                        updateIntent.putExtra("no.NewDfuService.android.dfu.extra.EXTRA_DEVICE", device);
                        startServiceO(updateIntent);
                        startHardwareUpdateService(false);
                        saveConnectTime();
                        bootloaderFlag = false;
                    }
                } else {
                    // A named advertiser carrying the update service: the last character of its
                    // name decides the image when it is a digit.
                    if (deviceName != null && ScannerServiceParser.decodeDeviceAdvData(scanRecord, Constants.UPDATE_SERVICE_MAIN_)) {
                        // A name ending in "3", for example, yields version "3".
                        String strVersion = deviceName.substring(deviceName.length() - 1, deviceName.length());
                        if (isNumber(strVersion)) {
                            // A digit below serviceVersion selects the fixed bootloader.hex file
                            // with file type 2 and sets bootloaderFlag. Otherwise the model's
                            // application image goes out with type 0.
                            version = strVersion;
                            //如果扫描到的手环版本比后台的版本小，直接更新bootloader

                            if (Integer.parseInt(version) < serviceVersion) {
                                if (!judgeRepeat(mac)) {
                                    LogUtil.file("==============8个长度bootloader=========== 1");
                                    mHandler.removeCallbacks(mScanTimeOutRunnable);
                                    stopScan();
                                    updateUI(STEP_CONNECT_DFU_DEVICE, false);
                                    Intent updateIntent = new Intent(NewHardwareUpdateActivity1.this, DfuService.class);
                                    File fir = new File(Environment.getExternalStorageDirectory(), "/Zeroner/bootloader.hex");
                                    Uri uri2 = Uri.fromFile(fir);
                                    updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mac);
                                    LogUtil.file("搜索的MAC=================>bootloader：" + mac);
                                    updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", device.getName());
                                    updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/octet-stream");
                                    updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
                                    updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 2);
                                    startServiceO(updateIntent);
                                    startHardwareUpdateService(false);
                                    saveConnectTime();
                                    bootloaderFlag = true;
                                }

                            } else {//直接升级手环application
                                LogUtil.file("==============8个长度application===========" + " 2 " + device.getAddress());
                                if (!judgeRepeat(mac)) {
                                    stopScan();
                                    mHandler.removeCallbacks(mScanTimeOutRunnable);
                                    updateUI(STEP_CONNECT_DFU_DEVICE, false);
                                    Intent updateIntent = new Intent(NewHardwareUpdateActivity1.this, DfuService.class);
                                    File fir = createFile();
                                    Uri uri2 = Uri.fromFile(fir);
                                    updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mac);
                                    LogUtil.file("搜索的MAC=================>application：" + mac);
                                    updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", device.getName());
                                    updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mac);
                                    updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
                                    updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
                                    startServiceO(updateIntent);
                                    startHardwareUpdateService(false);
                                    saveConnectTime();
                                    bootloaderFlag = false;
                                }

                            }
                        } else {//直接升级手环application
                            // A last character that is not a digit goes straight to the
                            // application image.
                            LogUtil.file("==============不是字母8个长度application===========" + " 3 " + device.getAddress());
                            if (!judgeRepeat(mac)) {
                                mHandler.removeCallbacks(mScanTimeOutRunnable);
                                stopScan();
                                updateUI(STEP_CONNECT_DFU_DEVICE, false);
                                Intent updateIntent = new Intent(NewHardwareUpdateActivity1.this, DfuService.class);
                                File fir = createFile();
                                Uri uri2 = Uri.fromFile(fir);
                                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mac);
                                LogUtil.file("搜索的MAC=================>application：" + mac);
                                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", device.getName());
                                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mac);
                                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
                                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
                                startServiceO(updateIntent);
                                startHardwareUpdateService(false);
                                saveConnectTime();
                                bootloaderFlag = false;
                            }

                        }
                    } else if (ScannerServiceParser.decodeDeviceAdvData(scanRecord, Constants.UPDATE_SERVICE_MAIN_)) {
                        // An advertiser without a name but carrying the update service also gets
                        // the application image.
                        LogUtil.file("==============名字为空个长度application===========" + " 4 " + device.getAddress());
                        if (!judgeRepeat(mac)) {
                            mHandler.removeCallbacks(mScanTimeOutRunnable);
                            stopScan();
                            updateUI(STEP_CONNECT_DFU_DEVICE, false);
                            Intent updateIntent = new Intent(NewHardwareUpdateActivity1.this, DfuService.class);
                            File fir = createFile();
                            Uri uri2 = Uri.fromFile(fir);
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mac);
                            LogUtil.file("搜索的MAC=================>application：" + mac);
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", device.getName());
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mac);
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
                            startServiceO(updateIntent);
                            startHardwareUpdateService(false);
                            saveConnectTime();
                            bootloaderFlag = false;
                        }

                    }
                }
            } catch (Exception e) {
                // Any exception in the callback, e.g. substring throwing on an empty device name,
                // stops the scan and shows the connect error for redo.
                e.printStackTrace();
                mHandler.removeCallbacks(mScanTimeOutRunnable);
                stopScan();
                updateUI(STEP_CONNECT_DFU_DEVICE, true);
                LogUtil.file("Invalid data in Advertisement packet=+异常抛出 " + e.toString());
            }
        }
    };

}
