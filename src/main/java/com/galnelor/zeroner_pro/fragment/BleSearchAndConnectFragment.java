/*
 * Drives the Bluetooth band pairing screen: it scans for nearby bands, lists those recognised for
 * the current device class or carrying a marker in their name, and connects to the one the user
 * taps. Scanning starts from onResume or onHiddenChanged when no band is bound. Results and
 * connection events arrive through a local-broadcast receiver registered in onCreateView. Three
 * main-looper runnables keep the flow moving: a 20-second scan timeout, a 3-second delay before
 * the result list is shown, and a 20-second connect timeout. Every screen change goes through
 * controlUI, which switches among five layout states, records the last one in a static field and
 * does nothing while the fragment is hidden.
 */
package com.galnelor.zeroner_pro.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.activity.TitleBar;
import com.galnelor.zeroner_pro.adapter.CommomRecyclerAdapter;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.homedata.data.EventDevice;
import com.galnelor.zeroner_pro.homedata.eventdata.ViewRefresh;
import com.galnelor.zeroner_pro.http_mode.ModeItems;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.receiver.BluetoothCallbackReceiver;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.galnelor.zeroner_pro.util.PrefUtil;
import com.galnelor.zeroner_pro.util.Utils;
import com.library.KLog;
import com.zeroner.blemidautumn.bean.WristBand;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosted by MainActivity, which supplies the device class id, the tab switching and the activity
 * title.
 */
public class BleSearchAndConnectFragment extends Fragment {

    /**
     * Request code for the system enable-Bluetooth prompt; onActivityResult only forwards it to
     * super.
     */
    private static final int REQUEST_BLUETOOTH = 222;
    @BindView(R.id.ble_frg_title_bar)
    TitleBar mBleFrgTitleBar;
    @BindView(R.id.iv_rl)
    RelativeLayout mIvRl;
    @BindView(R.id.loading_iv)
    ImageView mLoadingIv;
    @BindView(R.id.tip_tv)
    TextView mTipTv;

    @BindView(R.id.complete_iv)
    ImageView mCompleteIv;
    @BindView(R.id.result_tv)
    TextView mResultTv;
    @BindView(R.id.search_result_lv)
    RecyclerView mSearchResultLv;
    @BindView(R.id.again_btn)
    TextView mAgainBtn;
    @BindView(R.id.no_search_iv)
    ImageView mNoSearchIv;
    @BindView(R.id.loading_tv)
    TextView mLoadingTv;
    @BindView(R.id.search_again_when_searching)
    TextView mSearchAgainWhenSearching;

    @BindView(R.id.top_rl)
    RelativeLayout mTopRl;
    @BindView(R.id.connect_again_btn)
    TextView mConnectAgainBtn;
    @BindView(R.id.search_complete_ll)
    RelativeLayout mSearchCompleteLl;
    @BindView(R.id.loading_rl)
    RelativeLayout mLoadingRl;
    @BindView(R.id.no_search_rl)
    RelativeLayout mNoSearchRl;

    /**
     * Layout states passed to controlUI; each one decides which of the loading, result and
     * no-result containers is visible.
     */
    private static final int SEARCH_LOADING = 0;
    private static final int SEARCH_RESULT = 1;
    private static final int SEARCH_FAILED = 2;
    private static final int CONNECT_LOADING = 3;
    private static final int CONNECT_FAILED = 4;
    /**
     * Last state applied by controlUI, or -1 before any. It is static, so the value outlives a
     * single fragment instance; onScanResult reads it to decide whether to schedule the delayed
     * result display.
     */
    private static int now_state = -1;
    private MainActivity mActivity;
    private View mLayout;
    private String TAG = getClass().getSimpleName();
    /**
     * All timeout and delay runnables are posted here, so they run on the main thread and may
     * touch views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Both timeouts are in milliseconds: 20 * 1000 = 20000, i.e. 20 seconds.
     */
    private long SCAN_TIME_OUT = 20 * 1000;
    private long CONNECT_TIME_OUT = 20 * 1000;
    /**
     * Backing list of the adapter; recognised bands go to the front, marker-named bands to the
     * end.
     */
    private ArrayList<WristBand> devs = new ArrayList<WristBand>();
    private Unbinder mUnbinder;

    private CommomRecyclerAdapter<WristBand> mAdapter = null;
    /**
     * Starts true, so controlUI ignores every call until onResume or onHiddenChanged(false)
     * records that the fragment is shown.
     */
    private boolean isHidden = true;//当前Fragment是否已经隐藏
    /**
     * Limits the Bluetooth support and enable checks in onResume to the first visible resume.
     */
    boolean isFirst = true;
    /**
     * Scan results received since the last start or stop of a scan, including ones that are then
     * dropped; the first one schedules the delayed result display.
     */
    int devCount = 0;
    /**
     * Bracelet categories parsed in initView; index i of data matches index i of items, which lets
     * the type dialog map a choice back to its sdk type.
     */
    private List<ModeItems.DataBean> data;
    private CharSequence[] items;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment manager.
        mLayout = inflater.inflate(R.layout.ble_search_cnt_fragment_layout, null);
        mUnbinder = ButterKnife.bind(this, mLayout);
        // The cast requires the host to be MainActivity.
        mActivity = (MainActivity) getActivity();
        // Registered here and unregistered in onDestroy, so scan and connection callbacks arrive
        // for the whole fragment lifetime, even while hidden.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(searchConnectReceiver, ZeronerApplication.getIntentFilter());
        // Initial class id; onScanResult reads it again for every result.
        key_calssId = mActivity.getKey_ClassID();
        initView();
        initEvent();
        return mLayout;
    }

    private void initEvent() {
        mBleFrgTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back switches to tab 0 and stops any scan, which also cancels the scan timeout.
                mActivity.setTabSelection(0);
                stopScan();
            }
        });
    }

    private void initView() {

        //获取AppSDK的更新信息
        String datas = PrefUtil.getString(getContext(),"APP_SDK_UPDATE_Content");
        // Uses the saved SDK update content when present, otherwise the bundled default list from
        // assets.
        if (TextUtils.isEmpty(datas)) {
            datas = Utils.getFromAssets(getContext(), "modesdklist2default.txt");
        }
        try {
            // On a JSON syntax error the catch below only logs, so data and items keep their
            // earlier values (null on the first build).
            data = new Gson().fromJson(datas, ModeItems.class).getData();
            items = new CharSequence[data.size()];
            // Builds the dialog labels in list order, e.g. two categories give items[0] and
            // items[1].
            int index=0;
            for (ModeItems.DataBean dataBean : data) {
                items[index] = dataBean.getCategoryname();
                index++;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }


        initBaseView();

        //再次搜索的响应高亮
        mAgainBtn.setSelected(true);
        mConnectAgainBtn.setSelected(true);
        mSearchAgainWhenSearching.setSelected(true);
        /**
         * 适配器，需要RecyclerView
         *
         * @param context      上下文
         * @param mDatas       数据源
         * @param item_Layout 布局文件
         */
        mAdapter = new CommomRecyclerAdapter<WristBand>(mActivity, devs, R.layout.ble_search_item_layout) {
            // Binds one row: shows the band's name, or its address when the name is empty, and
            // wires the click that picks an sdk type and starts connecting.
            @Override
            protected void fillData(final BaseViewHolder helper, final int position, final WristBand item) {
                // 拿到根View
                View view = helper.getItemView();

                TextView devTv = (TextView) view.findViewById(R.id.device_tv);
                TextView sub_title = (TextView) view.findViewById(R.id.sub_title);

                sub_title.setText(R.string.connect);

                // 设置数据
                devTv.setText(TextUtils.isEmpty(item.getName()) ? item.getAddress() : item.getName());

                // item的点击事件
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Drops a click that arrives after startScan has cleared the list.
                        if (devs.size() == 0) return;

                        // Type -1 marks a marker-named band that onScanResult could not match; the
                        // user picks its bracelet category from a single-choice dialog first.
                        if (devs.get(position).getSdkType() == -1) {
                            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.pls_check_bracelet_type))
                                    .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // which is the checked index; it indexes data directly
                                            // because items was built from data in the same order,
                                            // and the chosen category's sdk type is set before
                                            // connecting.
                                            KLog.e(" " + data.get(which).getCategoryname() + "  " + which + "   " + data.get(which).getSdktype());

                                            // 设置look_sdk_type
                                            ZeronerApplication.getInstance().getmService().setSDKType(getContext(), data.get(which).getSdktype());

                                            // Cancels the pending switch to the result layout so
                                            // it cannot replace the connecting state set below.
                                            mHandler.removeCallbacks(delayShowScanResultRunnable);
                                            stopScan();


                                            // 2.连接
                                            WristBand mWristBand = item;
                                            // A fresh WristBand with only name and address is what
                                            // connect stores and uses.
                                            connect(new WristBand(mWristBand.getName(), mWristBand.getAddress()), mWristBand);
                                            controlUI(CONNECT_LOADING);

                                            // The dialog closes only after a choice, so cancelling
                                            // it leaves the scan running.
                                            dialog.dismiss();
                                        }
                                    }).create();

                            dialog.show();

                        } else {
                            // 设置look_sdk_type
                            ZeronerApplication.getInstance().getmService().setSDKType(getActivity(), devs.get(position).getSdkType());

                            KLog.i("======devs.get(position).getSdkType()==========" + devs.get(position).getSdkType());

                            // Same order as the dialog branch: cancel the delayed result display,
                            // stop the scan, connect, then show the connecting state.
                            mHandler.removeCallbacks(delayShowScanResultRunnable);
                            stopScan();

                            // 2.连接
                            connect(new WristBand(item.getName(), item.getAddress()), item);
                            controlUI(CONNECT_LOADING);
                        }
                    }
                });
            }
        };

        // 设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // 设置方向
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchResultLv.setLayoutManager(linearLayoutManager);
        mSearchResultLv.setAdapter(mAdapter);

        // The list starts empty; rows appear as onScanResult fills devs.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sets up an immersive title bar with white text and a back icon; controlUI later swaps the
     * title text between search and connect.
     */
    public void initBaseView() {

        // 状态栏
        mBleFrgTitleBar.setImmersive(true);
        mBleFrgTitleBar.setTitleColor(Color.WHITE);
        mBleFrgTitleBar.setTitle(getResources().getString(R.string.ble_search_activity_title));
        mBleFrgTitleBar.setLeftImageResource(R.mipmap.back3x);
    }

    /**
     * Both search buttons run the same checks: no Bluetooth support shows a toast, Bluetooth off
     * opens the system enable prompt, and only with Bluetooth on does a new scan start and the
     * loading layout appear.
     */
    @OnClick({R.id.again_btn, R.id.connect_again_btn, R.id.search_again_when_searching})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.again_btn://重新搜索
                if (!BluetoothUtil.isSupportBT(getActivity())) { // 判断设备是否支持BT
                    Toast.makeText(mActivity, R.string.no_support_for_bluetooth, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!BluetoothUtil.isBLTOpen(getActivity())) {
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(intent, REQUEST_BLUETOOTH);
                    break;
                }
                // The prompt branch above breaks, so this runs only when Bluetooth was already on.
                if (BluetoothUtil.isBLTOpen(getActivity())) {
                    startScan();
                    controlUI(SEARCH_LOADING);
                }
                break;
            // Retries the connection to the saved band with the 20-second connect timeout.
            // Repeated taps can queue several copies of the timeout; the first to fire removes the
            // rest.
            case R.id.connect_again_btn://连接重试
                controlUI(CONNECT_LOADING);
                BluetoothUtil.connect();
                mHandler.postDelayed(connectTimeOutRunnable, CONNECT_TIME_OUT);
                KLog.e(TAG, "connectTimeOutRunnable 推进队列");
                break;
            case R.id.search_again_when_searching:
                if (!BluetoothUtil.isSupportBT(getActivity())) { // 判断设备是否支持BT
                    Toast.makeText(mActivity, R.string.no_support_for_bluetooth, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!BluetoothUtil.isBLTOpen(getActivity())) {
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(intent, REQUEST_BLUETOOTH);
                    break;
                }
                if (BluetoothUtil.isBLTOpen(getActivity())) {
                    startScan();
                    controlUI(SEARCH_LOADING);
                }

                break;
        }
    }

    /**
     * Class id of the selected device category, taken from MainActivity; 0 makes onScanResult drop
     * every result.
     */
    private int key_calssId;

    /**
     * Turns scan and connection broadcasts into list updates, timer changes and layout states.
     */
    private BroadcastReceiver searchConnectReceiver = new BluetoothCallbackReceiver() {

        // Restarts the connect timeout from now: removing first keeps a single pending copy, so
        // the failure shows 20 seconds after the latest pre-connect event.
        @Override
        public void onPreConnect() {
            super.onPreConnect();
            KLog.e(TAG, "connectTimeOutRunnable 移除");
            mHandler.removeCallbacks(connectTimeOutRunnable);

            KLog.e(TAG, "connectTimeOutRunnable 推进队列");
            mHandler.postDelayed(connectTimeOutRunnable, CONNECT_TIME_OUT);
            controlUI(CONNECT_LOADING);
        }

        @Override
        public void onScanResult(WristBand device) {
            super.onScanResult(device);
            KLog.i("onScanResult" + device.toString());
            // The 20 s scan timeout is cancelled only once a device is added to the list below.
            devCount++;

            // Only the first result of a scan schedules the result layout, and only while the
            // search layout is up; e.g. a first result 2 s after the scan starts shows the list at
            // 5 s. Later results just join the list.
            if (devCount == 1) {
                if (now_state == SEARCH_LOADING) {
                    mHandler.postDelayed(delayShowScanResultRunnable, 3000l);
                }
            }

            key_calssId = mActivity.getKey_ClassID();
            // A class id of 0 means nothing can be matched. The device is dropped, but devCount
            // above has already run.
            if (key_calssId == 0) {
                return;
            }

            // 判断当前扫描到的设备是否支持
            int sdkTypeByDeviceName = DeviceListFragment.getSDKTypeByDeviceName(key_calssId, device.getName());
            KLog.e("=sdkTypeByDeviceName=" + sdkTypeByDeviceName + "device.getName()" + device.getName());

            // A non-negative type means the name matches a supported model for this class. Such
            // bands go to the front with a full refresh, e.g. [A] plus new B gives [B, A];
            // contains relies on WristBand equality, so a band reported twice is added once.
            if (sdkTypeByDeviceName >= 0) {//支持
                device.setSdkType(sdkTypeByDeviceName);
                // 没有别名取设备名
                device.setAlias(device.getName());

                if (!devs.contains(device)) {
                    devs.add(0, device);
                    mAdapter.notifyDataSetChanged();
                    // A listed band cancels the scan timeout, so SEARCH_FAILED can no longer
                    // appear for this scan; nothing here stops the scan itself.
                    mHandler.removeCallbacks(scanTimeOutRunnable);
                }
            } else {//不支持

                // Unrecognised names are kept only when they contain the marker text; they get
                // type -1 so a tap asks for the category, and they are appended, e.g. [B, A] plus
                // C gives [B, A, C].
                String name = device.getName();
                if (name != null && name.contains("XXX")) {

                    device.setSdkType(-1);
                    // 没有别名取设备名
                    device.setAlias(device.getName());

                    if (!devs.contains(device)) {
                        devs.add(devs.size(), device);
                        mAdapter.notifyItemInserted(devs.size() - 1);
                        mHandler.removeCallbacks(scanTimeOutRunnable);
                    }
                }
            }
        }

        // Marks a finished connect: the timeout is cancelled, the model type is stored and saved
        // (0 for the two SDK families checked, 1 otherwise), and EventDevice is posted on EventBus
        // for the device bar refresh.
        @Override
        public void onBluetoothInit() {
            super.onBluetoothInit();
            mHandler.removeCallbacks(connectTimeOutRunnable);
            if (SuperBleSDK.isIown(mActivity) || SuperBleSDK.isZG(mActivity)) {
                UserConfig.getInstance().setModelType(0);
            } else {
                UserConfig.getInstance().setModelType(1);
            }
            UserConfig.getInstance().save();
            // 刷新设备栏
            EventBus.getDefault().post(new EventDevice());
            KLog.e(TAG, "connectTimeOutRunnable 移除");
        }


        @Override
        public void connectStatue(boolean isConnect) {
            super.connectStatue(isConnect);
            if (!isConnect) {
                Log.e(TAG, "收到手环断开回调");
                controlUI(CONNECT_FAILED);
                mHandler.removeCallbacks(connectTimeOutRunnable);
                KLog.e(TAG, "connectTimeOutRunnable 移除");
            }

        }
    };

    // 连接
    private void connect(WristBand dev, WristBand bluetoothDevice) {
        // Saves the chosen band as the current device and starts a connection to it. The timeout
        // is posted first, so unless onBluetoothInit or a disconnect callback cancels it,
        // CONNECT_FAILED shows after 20 seconds.
        KLog.e(TAG, "connectTimeOutRunnable 推进队列");
        mHandler.postDelayed(connectTimeOutRunnable, CONNECT_TIME_OUT);
        stopScan();
        // Switching to a band with a different address clears the ticker stored in V3_userConfig;
        // reconnecting to the same address keeps it, and nothing is cleared when no address was
        // saved before.
        if (UserConfig.getInstance().getDerviceAddress() != null) {
            if (!UserConfig.getInstance().getDerviceAddress().equals(dev.getAddress())) {
                V3_userConfig.getInstance(mActivity).setTicker(null);
                V3_userConfig.getInstance(mActivity).save(mActivity);
            }
        }

        UserConfig.getInstance().setDerviceName(dev.getName());

        // When the name differs from the stored sleep device, the sleep device is updated (only
        // for a non-empty name) and ViewRefresh is posted either way.
        if (!dev.getName().equals(UserConfig.getInstance().getSleepDevice())) {
            // 设置睡眠设备
            if (!TextUtils.isEmpty(dev.getName()))
                UserConfig.getInstance().setSleepDevice(dev.getName());
            EventBus.getDefault().post(new ViewRefresh(true, -1));
        }

        // The address is written to both config stores and saved before BluetoothUtil.connect,
        // which takes no device argument.
        UserConfig.getInstance().setDerviceAddress(dev.getAddress());
        V3_userConfig.getInstance(mActivity).setFm_mac(dev.getAddress());
        V3_userConfig.getInstance(mActivity).save(mActivity);

        //此处连接
        UserConfig.getInstance().save();
        // An existing link is dropped first so the connect below starts fresh.
        if (BluetoothUtil.isConnected()) {
            BluetoothUtil.disconnect();
        }

        BluetoothUtil.connect();

        // Name and address are written and saved again after connect.
        UserConfig.getInstance().setDerviceName(dev.getName());


        UserConfig.getInstance().setDerviceAddress(dev.getAddress());


        UserConfig.getInstance().save();
    }

    /**
     * Resets devCount so the next scan's first result schedules the result display again, stops
     * the radio scan if one runs and cancels the scan timeout. The delayed result display is left
     * pending.
     */
    private void stopScan() {
        devCount = 0;
        if (BluetoothUtil.isScanning()) {
            BluetoothUtil.stopScan();
        }
        mHandler.removeCallbacks(scanTimeOutRunnable);
    }

    /**
     * Empties the list and refreshes the adapter, then starts a new scan with a fresh 20-second
     * timeout; if no band is listed by then, scanTimeOutRunnable shows SEARCH_FAILED.
     */
    private void startScan() {

        devs.clear();
        stopScan();
        devCount = 0;
        mAdapter.notifyDataSetChanged();

        BluetoothUtil.startScan();
        mHandler.postDelayed(scanTimeOutRunnable, SCAN_TIME_OUT);
    }

    /**
     * Fires unless stopScan or a newly listed band removed it within 20 seconds of startScan.
     */
    private Runnable scanTimeOutRunnable = new Runnable() {

        @Override
        public void run() {
            stopScan();
            controlUI(SEARCH_FAILED);
        }
    };


    /**
     * Only logs the hint; visibility here is tracked through onHiddenChanged and onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG, "isUserVisibleHint--->" + getUserVisibleHint());
    }

    /**
     * Shows the failure layout with the retry button. Removing itself drops any further copies
     * still queued, e.g. from repeated retry taps.
     */
    private Runnable connectTimeOutRunnable = new Runnable() {

        @Override
        public void run() {
            KLog.e(TAG, "connectTimeOutRunnable 执行");
            controlUI(CONNECT_FAILED);
            mHandler.removeCallbacks(connectTimeOutRunnable);
        }
    };

    /**
     * isHidden is updated first so the controlUI calls below act only when the fragment is being
     * shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;

        // These Bluetooth checks repeat on every show, unlike onResume where they run once.
        if (!hidden) {
            // 1.判断蓝牙状态
            if (!BluetoothUtil.isSupportBT(getActivity())) { // 判断设备是否支持BT
                Toast.makeText(mActivity, R.string.no_support_for_bluetooth, Toast.LENGTH_SHORT).show();
            }
            if (!BluetoothUtil.isBLTOpen(getActivity())) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_BLUETOOTH);
            }
        }

        KLog.e(TAG, "onHiddenChanged--->" + hidden);
        if (!hidden) {
            // 2.判断连接状态
            if (BluetoothUtil.isUnbind()) {

                // With no bound band the search layout shows at once and the scan starts 1 second
                // later through an anonymous runnable, which only removeCallbacksAndMessages in
                // onDestroyView cancels.
                controlUI(SEARCH_LOADING);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startScan();
                    }
                }, 1000);

                KLog.e(TAG, "onHiddenChanged--->SEARCH_LOADING");
            } else {
                // A bound but disconnected band shows the connecting state with a fresh timeout; a
                // connected band leaves the layout as it was.
                if (!BluetoothUtil.isConnected()) {
                    controlUI(CONNECT_LOADING);
                    mHandler.removeCallbacks(connectTimeOutRunnable);
                    mHandler.postDelayed(connectTimeOutRunnable, CONNECT_TIME_OUT);
                    KLog.e(TAG, "onHiddenChanged--->CONNECT_LOADING");
                }
            }
        }
    }

    /**
     * Repeats the show-time logic of onHiddenChanged for resumes, but the Bluetooth support and
     * enable checks run only on the first visible resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Taken from the fragment before controlUI below, so the states set in this method reach
        // the views only while it is shown.
        isHidden = isHidden();
        if (isHidden) {
            return;
        }
        if (isFirst) {
            // 1.判断蓝牙状态
            if (!BluetoothUtil.isSupportBT(getActivity())) { // 判断设备是否支持BT
                Toast.makeText(mActivity, R.string.no_support_for_bluetooth, Toast.LENGTH_SHORT).show();
            }
            if (!BluetoothUtil.isBLTOpen(getActivity())) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_BLUETOOTH);
            }
            isFirst = false;
        }
        KLog.e(TAG, "onResume--->true");
        // 2.判断连接状态
        if (BluetoothUtil.isUnbind()) {
            controlUI(SEARCH_LOADING);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScan();
                }
            }, 1000);

            KLog.e(TAG, "onResume--->SEARCH_LOADING");
        } else {
            if (!BluetoothUtil.isConnected()) {
                mHandler.removeCallbacks(connectTimeOutRunnable);
                mHandler.postDelayed(connectTimeOutRunnable, CONNECT_TIME_OUT);
                controlUI(CONNECT_LOADING);
                KLog.e(TAG, "onResume--->!BluetoothUtil.isConnected()");
            }
        }
    }

    /**
     * Only forwards to super; the enable-Bluetooth result itself starts nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Releases what onCreateView set up: the view bindings, the receiver registration and Glide's
     * memory cache; onDestroyView has already cancelled the runnables.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        Glide.get(mActivity.getApplicationContext()).clearMemory();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(searchConnectReceiver);
    }

    /**
     * Stops the scan and drops every delayed runnable, so none of them calls controlUI or starts a
     * scan after the views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (BluetoothUtil.isScanning()) {
            BluetoothUtil.stopScan();
        }
        mHandler.removeCallbacks(scanTimeOutRunnable);
        mHandler.removeCallbacks(delayShowScanResultRunnable);
        mHandler.removeCallbacks(connectTimeOutRunnable);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Posted 3 seconds after the first scan result; cancelled when a band is tapped or the view is
     * destroyed.
     */
    private Runnable delayShowScanResultRunnable = new Runnable() {
        @Override
        public void run() {
            controlUI(SEARCH_RESULT);
        }
    };

    /**
     * Hidden calls are dropped without recording the state; otherwise now_state is set before the
     * views change, so it holds the requested state even if a view call throws and the case
     * returns early. An unknown value only updates now_state.
     */
    public void controlUI(int whatState) {
        if (isHidden) {
            Log.e("ble_ui", "controlUI--isHidden");
            return;
        }
        now_state = whatState;
        switch (whatState) {
            case SEARCH_LOADING://正在搜索
                try {
                    mLoadingRl.setVisibility(View.VISIBLE);
                    mSearchCompleteLl.setVisibility(View.GONE);
                    mNoSearchRl.setVisibility(View.GONE);
                    mLoadingTv.setText(R.string.searching);
                    // Loading states play the GIF; the other states load the same resource as a
                    // still bitmap, which stops the animation.
                    Glide.with(this).load(R.mipmap.loading2).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadingIv);
                    mConnectAgainBtn.setVisibility(View.GONE);
                    // Only this state also sets the activity title.
                    mActivity.setTitle(getString(R.string.ble_search_activity_title));

                    mBleFrgTitleBar.setTitle(getResources().getString(R.string.ble_search_activity_title));

                } catch (Exception ex) {
                    Log.e("ble_ui", "controlUI--Exception");
                    ex.printStackTrace();
                    return;
                }


                break;
            // Reached only through delayShowScanResultRunnable.
            case SEARCH_RESULT://搜索完成并展示结果
                try {
                    mLoadingRl.setVisibility(View.GONE);
                    mSearchCompleteLl.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.mipmap.loading2).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadingIv);
                    mNoSearchRl.setVisibility(View.GONE);

                    mBleFrgTitleBar.setTitle(getResources().getString(R.string.ble_search_activity_title));
                } catch (Exception ex) {
                    Log.e("ble_ui", "controlUI--Exception");
                    ex.printStackTrace();
                    return;
                }
                break;
            // Reached only through scanTimeOutRunnable when no band was listed in time.
            case SEARCH_FAILED://搜索未发现
                try {
                    mLoadingRl.setVisibility(View.GONE);
                    mSearchCompleteLl.setVisibility(View.GONE);
                    Glide.with(this).load(R.mipmap.loading2).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadingIv);
                    mNoSearchRl.setVisibility(View.VISIBLE);

                    mBleFrgTitleBar.setTitle(getResources().getString(R.string.ble_search_activity_title));
                } catch (Exception ex) {
                    Log.e("ble_ui", "controlUI--Exception");
                    ex.printStackTrace();
                    return;
                }
                break;
            // Set for a row tap, a retry, a pre-connect event, or a show or resume with a bound
            // but disconnected band.
            case CONNECT_LOADING://正在连接
                try {
                    mLoadingRl.setVisibility(View.VISIBLE);
                    mSearchCompleteLl.setVisibility(View.GONE);
                    mNoSearchRl.setVisibility(View.GONE);
                    Glide.with(this).load(R.mipmap.loading2).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadingIv);
                    mLoadingTv.setText(R.string.connecting);
                    mConnectAgainBtn.setVisibility(View.GONE);

                    mBleFrgTitleBar.setTitle(getResources().getString(R.string.device_connet_title));

                } catch (Exception ex) {
                    Log.e("ble_ui", "controlUI--Exception");
                    ex.printStackTrace();
                    return;
                }
                break;
            // The only state that makes the retry button visible; reached from the connect timeout
            // or a disconnect callback.
            case CONNECT_FAILED://连接失败
                try {
                    mLoadingRl.setVisibility(View.VISIBLE);
                    mSearchCompleteLl.setVisibility(View.GONE);
                    mNoSearchRl.setVisibility(View.GONE);
                    Glide.with(this).load(R.mipmap.loading2).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadingIv);
                    mLoadingTv.setText(R.string.connect_failed);
                    mConnectAgainBtn.setVisibility(View.VISIBLE);
                    mConnectAgainBtn.setText(R.string.connect_again);
                    mBleFrgTitleBar.setTitle(getResources().getString(R.string.device_connet_title));
                } catch (Exception ex) {
                    Log.e("ble_ui", "controlUI--Exception");
                    ex.printStackTrace();
                    return;
                }
                break;
        }
    }
}
