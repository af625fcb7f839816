/*
 * Lets the user pick a device class and scan for Bluetooth wristbands, then connects to the one
 * they tap. Device classes come from JSON in preferences, or from a bundled asset when the
 * preference is empty. Scan, init and connection events come in through a locally registered
 * BluetoothCallbackReceiver. Its callbacks and three Runnables on a main-looper Handler drive a
 * small state machine through controlUI. One Runnable is a 10 s scan timeout, one shows the
 * results 3 s after the first hit, and one is a 20 s connect timeout. connect stores the chosen
 * address in two config objects before calling BluetoothUtil.connect. onDestroy unregisters the
 * receiver and cancels every pending Runnable.
 */
package com.galnelor.zeroner_pro.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.my.model.DeviceType;
import com.galnelor.zeroner_pro.adapter.CommonAdapter;
import com.galnelor.zeroner_pro.common.UI;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.fragment.DeviceListFragment;
import com.galnelor.zeroner_pro.homedata.eventdata.ViewRefresh;
import com.galnelor.zeroner_pro.http_mode.ModeItems;
import com.galnelor.zeroner_pro.http_mode.ModeTypes;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.receiver.BluetoothCallbackReceiver;
import com.galnelor.zeroner_pro.s2wifi.WrapContentLinearLayoutManager;
import com.galnelor.zeroner_pro.s2wifi.bean.ComViewHolder;
import com.galnelor.zeroner_pro.s2wifi.bean.CommonRecyAdapter;
import com.galnelor.zeroner_pro.s2wifi.bean.RecycleViewDivider;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.galnelor.zeroner_pro.util.JsonUtils;
import com.galnelor.zeroner_pro.util.PrefUtil;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.zxing.activity.CaptureActivity;
import com.library.KLog;
import com.zeroner.blemidautumn.bean.WristBand;
import com.zeroner.blemidautumn.bluetooth.BleFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：搜索蓝牙设备并选择链接按钮
 **/
public class BleSearchAndConnectActivity extends BaseActivity2 {
    /**
     * Set to this activity in onCreate before initView and initEvent run, because both use it for
     * preferences, adapters and dialogs.
     */
    private Context context;
    @BindView(R.id.lv_device_type_register)
    RecyclerView lvDeviceType;
    @BindView(R.id.top_rl)
    RelativeLayout mTopRl;
    @BindView(R.id.loading_iv)
    ImageView mLoadingIv;
    @BindView(R.id.loading_tv)
    TextView mLoadingTv;
    @BindView(R.id.loading_rl)
    RelativeLayout mLoadingRl;
    @BindView(R.id.search_result_lv)
    ListView mSearchResultLv;
    @BindView(R.id.result_tv)
    TextView mResultTv;
    @BindView(R.id.again_btn)
    TextView mAgainBtn;
    @BindView(R.id.connect_again_btn)
    TextView mConnectAgainBtn;
    @BindView(R.id.complete_iv)
    ImageView mCompleteIv;
    @BindView(R.id.search_complete_ll)
    RelativeLayout mSearchCompleteLl;
    @BindView(R.id.no_search_iv)
    ImageView mNoSearchIv;
    @BindView(R.id.tip_tv)
    TextView mTipTv;
    @BindView(R.id.no_search_rl)
    RelativeLayout mNoSearchRl;
    @BindView(R.id.dev_list_ll)
    LinearLayout mDevListLl;
    @BindView(R.id.search_again_when_searching)
    TextView mSearchAgainWhenSearching;
    /**
     * Backs mSearchResultLv through mAdapter and is emptied on every startScan. Devices matched to
     * an SDK type are inserted at index 0, and fallback "XXX" devices are appended at the end.
     */
    private ArrayList<WristBand> devs = new ArrayList<WristBand>();
    private CommonAdapter<WristBand> mAdapter = null;
    /**
     * Bound to the main looper, so every timeout Runnable calls controlUI on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * In milliseconds: 10 * 1000 = 10000 for the scan and 20 * 1000 = 20000 for the connection.
     */
    private long SCAN_TIME_OUT = 10 * 1000; // 10秒
    private long CONNECT_TIME_OUT = 20 * 1000; // 20秒
    /**
     * controlUI state codes; each one makes exactly one of the four panels visible.
     */
    private static final int SEARCH_LOADING = 0;
    private static final int SEARCH_RESULT = 1;
    private static final int SEARCH_FAILED = 2;
    private static final int CONNECT_LOADING = 3;
    private static final int CONNECT_FAILED = 4;
    private static final int SELECT_DEVICE = 5;
    /**
     * Request code passed to startActivityForResult with the system enable-Bluetooth intent in
     * onResume.
     */
    private static final int REQUEST_BLUETOOTH = 222; // 打开蓝牙请求码

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy. Every
     * override below calls the superclass implementation first.
     */
    private BroadcastReceiver searchConnectReceiver = new BluetoothCallbackReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
        }

        @Override
        public void onScanResult(WristBand device) {
            super.onScanResult(device);
            // The "nothing found" timeout is cancelled only once a device is added to the list below.
            devCount++;
            // Only the first result after a startScan or stopScan posts the 3000 ms delayed
            // display. For example, with hits 1, 2 and 3 only hit 1 posts it, and the result panel
            // appears 3 s later even if no hit passed the class filter.
            if (devCount == 1) {
                mHandler.postDelayed(delayShowScanResultRunnable, 3000);
            }
            device.getName();
            // key_calssId keeps its default 0 until a class row is tapped, so results arriving
            // before then are counted but never listed.
            if (key_calssId != 0) {
                // A non-negative value means the name matches the chosen class. It is stored on
                // the device and later passed to setSDKType when the row is tapped.
                int sdkType = DeviceListFragment.getSDKTypeByDeviceName(key_calssId, device.getName());
                if (sdkType >= 0) {
                    device.setSdkType(sdkType);
                    device.setAlias(device.getName());
                    // contains uses WristBand.equals, so repeated reports of an equal device are
                    // listed once.
                    if (!devs.contains(device)) {
                        devs.add(0, device);
                        mAdapter.notifyDataSetChanged();
                        mHandler.removeCallbacks(scanTimeOutRunnable);
                    }
                } else {
                    // Unmatched names containing "XXX" get sdkType -1. Tapping such a row opens
                    // the category chooser instead of connecting directly.
                    if (device.getName() != null && device.getName().contains("XXX")) {
                        device.setSdkType(-1);
                        device.setAlias(device.getName());
                        if (!devs.contains(device)) {
                            devs.add(devs.size(), device);
                            mAdapter.notifyDataSetChanged();
                            mHandler.removeCallbacks(scanTimeOutRunnable);
                        }
                    }
                }
            }

        }


        @Override
        public void onBluetoothInit() {
            super.onBluetoothInit();
            // Cancels the connect timeout before leaving, so it cannot switch this screen to the
            // failure panel after initialization has succeeded.
            mHandler.removeCallbacks(connectTimeOutRunnable);
            UI.startMain(BleSearchAndConnectActivity.this, 0);
            finish();
        }

        @Override
        public void connectStatue(boolean isConnect) {
            super.connectStatue(isConnect);
            KLog.e(BaseActivity2.TAG, "connectStatue--" + isConnect);
            super.connectStatue(isConnect);
            // A disconnect report shows the failure panel at once and drops the pending timeout. A
            // positive report leaves the timeout pending until onBluetoothInit removes it.
            if (!isConnect) {
                controlUI(CONNECT_FAILED);
                mHandler.removeCallbacks(connectTimeOutRunnable);
            }
        }
    };

    /**
     * 扫描超时
     */
    private Runnable scanTimeOutRunnable = new Runnable() {

        @Override
        public void run() {
            // Fires 10 s after startScan unless a listed device, stopScan or onDestroy removed it
            // first.
            controlUI(SEARCH_FAILED);
        }
    };
    /**
     * 连接超时
     */
    private Runnable connectTimeOutRunnable = new Runnable() {

        @Override
        public void run() {
            // Posted by connect and connectAgain. Removed on init, on a disconnect report and in
            // onDestroy.
            controlUI(CONNECT_FAILED);
        }
    };
    /**
     * 蓝牙手环设备类型列表
     */
    private List<DeviceType> list = new ArrayList<>();
    /**
     * Posted 3 s after the first scan hit. Choosing a category in the chooser dialog removes it,
     * so it cannot replace the connecting panel.
     */
    private Runnable delayShowScanResultRunnable = new Runnable() {
        @Override
        public void run() {
            controlUI(SEARCH_RESULT);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_search);
        ButterKnife.bind(this);
        context = this;
        // Uses the application-wide intent filter, and is paired with the unregister call in
        // onDestroy.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(searchConnectReceiver, ZeronerApplication.getIntentFilter());
        // Marks login as successful and persists that every time this screen is created.
        V3_userConfig.getInstance().setLoginSuccess(true);
        V3_userConfig.getInstance().save(this);
        // initView creates mAdapter, which startScan and onScanResult use. initEvent wires the
        // class rows whose clicks call startScan.
        initView();
        initEvent();


    }

    private void initEvent() {

        // Cleared first so the rows are rebuilt rather than appended to.
        list.clear();
        // The stored JSON wins. The bundled asset is used only when the preference is null or
        // empty.
        String updateString = PrefUtil.getString(context, "APP_SDK_UPDATE_Types");

        if (TextUtils.isEmpty(updateString)) {
            updateString = Utils.getFromAssets(context, "modesdklist1default.txt");
        }
        ModeTypes mSDKLIst = JsonUtils.fromJson(updateString, ModeTypes.class);
        for (ModeTypes.DataBean db : mSDKLIst.getData()) {
            // Only entries with classid 2 become rows, so the list holds as many rows as there are
            // such entries.
            if (db.getClassid() == 2)
                list.add(new DeviceType(db.getClassname(), db.getClassid()));
        }
        adapter = new MyAdapter(context, list, R.layout.layout_device_list_item_view);
        lvDeviceType.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new ComViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                KLog.e("SDKTYPE" + "  " + list.get(position).getDevice_type() + "  " + list.get(position).getDevice_name());
                // Resets a non-zero stored SDK type to 0 before the tapped class applies its own
                // type.
                if (BleFactory.readSdkType(context) != 0) {
                    ZeronerApplication.getInstance().getmService().setSDKType(context, 0);
                }
                // classid 3 opens the QR capture screen and starts no scan. Otherwise classid 2
                // sets SDK type 2, the class id is stored for onScanResult's filter, and the
                // search starts.
                if (list.get(position).getClassid() == 3) {
                    startActivity(new Intent(context, CaptureActivity.class));
                } else {
                    if (list.get(position).getClassid() == 2)
                        ZeronerApplication.getInstance().getmService().setSDKType(context, 2);
                    key_calssId = list.get(position).getClassid();
                    controlUI(SEARCH_LOADING);
                    startScan();
                }

            }
        });

    }

    /**
     * Device class used to filter scan results; 0 until a class row is tapped.
     */
    private int key_calssId;

    private void initView() {

        setTitleText(getString(R.string.ble_search_activity_title));
        // A second JSON source lists the categories for the chooser dialog. On a
        // JsonSyntaxException, data and items stay unset.
        String updateString = PrefUtil.getString(context, "APP_SDK_UPDATE_Content");
        try {
            if (TextUtils.isEmpty(updateString)) {
                updateString = Utils.getFromAssets(ZeronerApplication.getContext(), "modesdklist2default.txt");
            }
            ModeItems fromJson = new Gson().fromJson(updateString, ModeItems.class);
            data = fromJson.getData();
            // items is filled in the same order as data, so dialog index which maps to
            // data.get(which). For example, picking the second entry applies
            // data.get(1).getSdktype().
            items = new CharSequence[data.size()];
            int i = 0;
            for (ModeItems.DataBean d : data) {
                items[i] = d.getCategoryname();
                i++;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }


        // Skip stops the scan, sets a result carrying connect_state false, opens MainActivity with
        // that same intent and closes this screen.
        setRightText(getString(R.string.guide_btn_skip), new ActionOnclickListener() {

            @Override
            public void onclick() {
                stopScan();
                Intent intent = new Intent(BleSearchAndConnectActivity.this, MainActivity.class);
                intent.putExtra("connect_state", false);
                setResult(RESULT_OK, intent);
                startActivity(intent);
                finish();
            }
        });

        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvDeviceType.setLayoutManager(layoutManager);
        // Adds a 1-pixel divider in the device_bgk colour between class rows.
        lvDeviceType.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.device_bgk)));
        mAgainBtn.setSelected(true);
        mConnectAgainBtn.setSelected(true);
        mSearchAgainWhenSearching.setSelected(true);
        // Each row shows the device name, or its address when the name is empty. Tapping the row
        // starts a connection.
        mAdapter = new CommonAdapter<WristBand>(this, devs, R.layout.ble_search_item_layout) {

            @Override
            public void convert(com.galnelor.zeroner_pro.adapter.ViewHolder helper, final int position, final WristBand item) {
                View view = helper.getConvertView();
                TextView deviceTv = (TextView) view.findViewById(R.id.device_tv);
                TextView subTv = (TextView) view.findViewById(R.id.sub_title);
                subTv.setText(R.string.connect);
                deviceTv.setText(TextUtils.isEmpty(item.getName()) ? item.getAddress() : item.getName());
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Devices from the "XXX" fallback have no known SDK type, so the user must
                        // choose a category before connecting.
                        if (devs.get(position).getSdkType() == -1) {
                            AlertDialog alertDialog = new AlertDialog.Builder(context)
                                    .setTitle(getString(R.string.pls_check_bracelet_type)).setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            KLog.e(" " + data.get(which).getCategoryname() + "  " + which + "   " + data.get(which).getSdktype());
                                            ZeronerApplication.getInstance().getmService().setSDKType(context, data.get(which).getSdktype());
                                            // Cancels the pending result display before switching
                                            // to the connecting panel; otherwise it could
                                            // overwrite that panel within 3 s.
                                            mHandler.removeCallbacks(delayShowScanResultRunnable);
                                            stopScan();
                                            WristBand mWristBand = item;
                                            // Passes a new WristBand carrying only the name and
                                            // address, together with the scanned item.
                                            connect(new WristBand(mWristBand.getName(), mWristBand.getAddress()), mWristBand);
                                            controlUI(CONNECT_LOADING);
                                            dialog.dismiss();
                                        }
                                    }).create();
                            alertDialog.show();
                        } else {
                            // A device with a known type applies it directly, then stops scanning
                            // and connects.
                            ZeronerApplication.getInstance().getmService().setSDKType(context, devs.get(position).getSdkType());
                            KLog.i("======devs.get(position).getSdkType()==========" + devs.get(position).getSdkType());

                            stopScan();
                            connect(new WristBand(item.getName(), item.getAddress()), item);
                            controlUI(CONNECT_LOADING);
                        }

                    }
                });
            }
        };
        mSearchResultLv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The first visible state is the device class list.
        controlUI(SELECT_DEVICE);

    }

    private List<ModeItems.DataBean> data;
    private CharSequence[] items;

    /**
     * Does nothing once the activity is destroyed. Exceptions from view or Glide calls are printed
     * and swallowed, and unknown codes change nothing.
     */
    public void controlUI(int whatState) {
        if (!isDestroyed()) {
            try {
                switch (whatState) {
                    case SEARCH_LOADING:
                        mDevListLl.setVisibility(View.GONE);
                        mLoadingRl.setVisibility(View.VISIBLE);
                        mSearchCompleteLl.setVisibility(View.GONE);
                        mNoSearchRl.setVisibility(View.GONE);
                        mLoadingTv.setText(R.string.searching);
                        // Plays the animated loading GIF while searching.
                        Glide.with(this).load(R.mipmap.loading2).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadingIv);
                        setTitleText(getString(R.string.ble_search_activity_title));
                        mConnectAgainBtn.setVisibility(View.GONE);

                        break;
                    case SEARCH_RESULT:
                        mDevListLl.setVisibility(View.GONE);
                        mLoadingRl.setVisibility(View.GONE);
                        mSearchCompleteLl.setVisibility(View.VISIBLE);
                        mNoSearchRl.setVisibility(View.GONE);
                        setTitleText(getString(R.string.ble_search_activity_title));
                        break;
                    case SEARCH_FAILED:
                        mDevListLl.setVisibility(View.GONE);
                        mLoadingRl.setVisibility(View.GONE);
                        mSearchCompleteLl.setVisibility(View.GONE);
                        mNoSearchRl.setVisibility(View.VISIBLE);
                        setTitleText(getString(R.string.ble_search_activity_title));
                        break;
                    case CONNECT_LOADING:
                        mDevListLl.setVisibility(View.GONE);
                        mLoadingRl.setVisibility(View.VISIBLE);
                        mSearchCompleteLl.setVisibility(View.GONE);
                        mNoSearchRl.setVisibility(View.GONE);
                        Glide.with(this).load(R.mipmap.loading2).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadingIv);
                        setTitleText(getString(R.string.device_connet_title));
                        mLoadingTv.setText(R.string.connecting);
                        mConnectAgainBtn.setVisibility(View.GONE);
                        break;
                    case CONNECT_FAILED:
                        mDevListLl.setVisibility(View.GONE);
                        mLoadingRl.setVisibility(View.VISIBLE);
                        mSearchCompleteLl.setVisibility(View.GONE);
                        mNoSearchRl.setVisibility(View.GONE);
                        // Loads the same resource as a bitmap, so the failure panel shows a still
                        // frame instead of the animation.
                        Glide.with(this).load(R.mipmap.loading2).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadingIv);
                        setTitleText(getString(R.string.device_connet_title));
                        mLoadingTv.setText(R.string.connect_failed);
                        // The retry button is visible only in this state; both loading states hide
                        // it.
                        mConnectAgainBtn.setVisibility(View.VISIBLE);
                        mConnectAgainBtn.setText(R.string.connect_again);
                        break;
                    case SELECT_DEVICE:
                        mDevListLl.setVisibility(View.VISIBLE);
                        mLoadingRl.setVisibility(View.GONE);
                        mSearchCompleteLl.setVisibility(View.GONE);
                        mNoSearchRl.setVisibility(View.GONE);
                        setTitleText(getString(R.string.ble_search_activity_title));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without Bluetooth support only a toast is shown and execution continues.
        if (!BluetoothUtil.isSupportBT(this))
            Toast.makeText(this, R.string.no_support_for_bluetooth,
                    Toast.LENGTH_SHORT).show();
        // Because this runs on every resume, the enable prompt returns each time the screen
        // resumes while Bluetooth is still off.
        if (!BluetoothUtil.isBLTOpen(this)) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_BLUETOOTH);
        }
    }

    /**
     * Counts scan results since the last startScan or stopScan. Only the transition to 1 has an
     * effect.
     */
    int devCount = 0;

    private void startScan() {


        // Stopping first clears any running scan and its pending timeout, so a restart posts
        // exactly one new 10 s timeout.
        stopScan();
        devCount = 0;
        devs.clear();
        mAdapter.notifyDataSetChanged();
        // 开启扫描
        BluetoothUtil.startScan();
        // 十秒内未发现设备则显示搜索失败
        mHandler.postDelayed(scanTimeOutRunnable, SCAN_TIME_OUT);
    }

    private void stopScan() {
        // Stops the hardware scan, resets the counter and removes the pending scan timeout.
        if (BluetoothUtil.isScanning())
            BluetoothUtil.stopScan();
        devCount = 0;
        mHandler.removeCallbacks(scanTimeOutRunnable);
    }

    /**
     * Posts the 20 s timeout first, stops scanning and saves the device details. It then replaces
     * any current link with the new wristband and saves the name and address to UserConfig again.
     */
    private void connect(WristBand dev, WristBand bluetoothDevice) {

        mHandler.postDelayed(connectTimeOutRunnable, CONNECT_TIME_OUT); // 二十秒内未连接成功则显示连接失败
        stopScan();
        // Clears the ticker only when a stored address exists and differs. For example, stored "A"
        // and new "B" clears it, while a null stored address clears nothing.
        if (UserConfig.getInstance().getDerviceAddress() != null
                && !UserConfig.getInstance().getDerviceAddress().equals(dev.getAddress())) {
            V3_userConfig.getInstance(this).setTicker(null);
            V3_userConfig.getInstance(this).save(this);
        }
        getUserConfig().setDerviceName(dev.getName());
        // Posts ViewRefresh(true, -1) whenever the name differs from the stored sleep device. An
        // empty name still posts the event but is not stored.
        if (!dev.getName().equals(getUserConfig().getSleepDevice())) {
            if (!TextUtils.isEmpty(dev.getName())) {
                getUserConfig().setSleepDevice(dev.getName());
            }
            EventBus.getDefault().post(new ViewRefresh(true, -1));
        }
        getUserConfig().setDerviceAddress(dev.getAddress());
        V3_userConfig.getInstance(this).setFm_mac(dev.getAddress());
        V3_userConfig.getInstance(this).save(this);
        getUserConfig().save();

        // Drops an existing link before handing BluetoothUtil the new wristband.
        if (BluetoothUtil.isConnected()) {
            BluetoothUtil.disconnect();
        }
        BluetoothUtil.setWristBand(dev);
        BluetoothUtil.connect();
        // 保存连接的设备
        UserConfig.getInstance().setDerviceName(dev.getName());
        UserConfig.getInstance().setDerviceAddress(dev.getAddress());
        UserConfig.getInstance().save();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees Glide's memory cache, then stops every event source. The three removals ensure no
        // delayed Runnable reaches controlUI after destruction.
        Glide.get(getApplicationContext()).clearMemory();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(searchConnectReceiver);
        if (BluetoothUtil.isScanning())
            BluetoothUtil.stopScan();
        mHandler.removeCallbacks(scanTimeOutRunnable);
        mHandler.removeCallbacks(delayShowScanResultRunnable);
        mHandler.removeCallbacks(connectTimeOutRunnable);
    }

    /**
     * Rescans with an emptied list. key_calssId is kept, so the previous class filter still
     * applies.
     */
    @OnClick(R.id.again_btn)
    public void searchAgain() {
        startScan();
        controlUI(SEARCH_LOADING);
    }

    /**
     * Reconnects to the wristband last given to BluetoothUtil, without rewriting the configs or
     * disconnecting first, and restarts the 20 s timeout.
     */
    @OnClick(R.id.connect_again_btn)
    public void connectAgain() {
        controlUI(CONNECT_LOADING);
        BluetoothUtil.connect();
        mHandler.postDelayed(connectTimeOutRunnable, CONNECT_TIME_OUT);
    }

    /**
     * Same restart as searchAgain, bound to the button available while a search is running.
     */
    @OnClick(R.id.search_again_when_searching)
    public void onClick() {
        startScan();
        controlUI(SEARCH_LOADING);
    }

    MyAdapter adapter;

    /**
     * Holds the icon and label views of a device class row, bound by ButterKnife.
     */
    static class ViewHolder extends ComViewHolder {
        @BindView(R.id.image_2_device_list)
        ImageView image2DeviceList;
        @BindView(R.id.text_2_device_list)
        TextView text2DeviceList;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Rows get an icon chosen by classid 1 to 4. Any other id leaves the image as bound before;
     * the label is always set.
     */
    class MyAdapter extends CommonRecyAdapter<DeviceType> {
        private Context context;

        public MyAdapter(Context context, List<DeviceType> data, int layoutId) {
            super(context, data, layoutId);
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        protected ComViewHolder setComViewHolder(View view, int viewType) {
            return new ViewHolder(view);
        }

        @Override
        public void onBindItem(RecyclerView.ViewHolder holder, int position, DeviceType item) {
            super.onBindItem(holder, position, item);
            if (holder instanceof ViewHolder) {
                if (item.getClassid() == 1)
                    ((ViewHolder) holder).image2DeviceList.setImageResource(R.mipmap.bracelet_2x);
                else if (item.getClassid() == 2)
                    ((ViewHolder) holder).image2DeviceList.setImageResource(R.mipmap.watch_2x);
                else if (item.getClassid() == 3)
                    ((ViewHolder) holder).image2DeviceList.setImageResource(R.mipmap.scale_2x);
                else if (item.getClassid() == 4)
                    ((ViewHolder) holder).image2DeviceList.setImageResource(R.mipmap.earphone_2x);
                ((ViewHolder) holder).text2DeviceList.setText(item.getDevice_name());
            }
        }
    }

    /**
     * Time of the last back press that showed the warning toast; 0 before any press.
     */
    long exitTime = 0;

    /**
     * Back needs two key-down presses within 2000 ms. Presses at t=0 and t=1500 broadcast the exit
     * action and finish, while t=0 and t=2500 only show the toast again. Back key-up events and
     * all other keys go to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isHandle = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                com.galnelor.zeroner_pro.widgets.Toast.makeText(this, getResources().getString(R.string.into_the_background), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                Intent i = new Intent("com.galnelor.zeroner_pro_pro.OUT_BLE_SEARCHANDCNT_ACT");
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                finish();
            }
            isHandle = true;
        } else {
            // 其他按键交给父类处理
            isHandle = super.dispatchKeyEvent(event);
        }
        return isHandle;
    }
}
