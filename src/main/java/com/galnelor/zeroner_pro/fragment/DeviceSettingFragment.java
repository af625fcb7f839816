/*
 * Drives the main screen's device page, switching it between a connected view and a disconnected
 * view, and fetching the device's feature table that decides which setting tiles appear.
 * Connection state comes from BluetoothUtil on resume or when the fragment is shown again, and
 * from a local broadcast receiver that reports disconnects and battery data. Each path ends in
 * controlUI. In the connected case it asks toGetDevSettings to load the feature table from
 * DeviceSettingsBiz, or from the network when none is stored or twelve hours have passed.
 * updateSettingsUi then rebuilds the grid of tiles from that table. Unbinding clears the stored
 * device, waits up to five seconds for a disconnect callback, then finishes in unbindSuccess.
 */
package com.galnelor.zeroner_pro.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnelor.zeroner_pro.MsgPushActivity;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_DeviceSettings;
import com.galnelor.zeroner_pro.activity.AddSportActivity;
import com.galnelor.zeroner_pro.activity.CameraActivity2;
import com.galnelor.zeroner_pro.activity.DeviceSettingActivity;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.activity.ScheduleActivity2;
import com.galnelor.zeroner_pro.activity.TitleBar;
import com.galnelor.zeroner_pro.biz.DeviceSettingsBiz;
import com.galnelor.zeroner_pro.common.UI;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.EventDeviceInformation;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.DeviceSettingsDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_send.DeviceSettingsSend;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.RetrofitUserUtil;
import com.galnelor.zeroner_pro.receiver.BluetoothCallbackReceiver;
import com.galnelor.zeroner_pro.s2wifi.S2WifiUtils;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.util.Util;
import com.galnelor.zeroner_pro.widgets.dialog.GuideDialog;
import com.galnelor.zeroner_pro.widgets.dialog.LoadingDialog;
import com.galnelor.zeroner_pro.zg.ZGBaseUtils;
import com.library.KLog;
import com.tencent.bugly.crashreport.inner.InnerAPI;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手环连接界面
 */
public class DeviceSettingFragment extends Fragment {
    /**
     * Screen states passed to controlUI; the two GET_DEV_SETTINGS states only adjust the settings
     * area and are reached from the connected path or from the network callback.
     */
    private static final int STATE_CONNECTED = 0;
    private static final int STATE_DISCONNECTED = 1;
    private static final int STATE_GET_DEV_SETTINGS = 2;
    private static final int STATE_GET_DEV_SETTINGS_FAILED = 3;
    /**
     * Height in dp of one row of setting tiles; adjustDivideline multiplies it by the row count to
     * size the tile area.
     */
    private static int LABLE_ROW_HEIGHT_DP = 115;
    private String TAG = getClass().getSimpleName();
    private boolean isDeviceConnet = false;
    private View mLayout;
    /**
     * Static, so the last state written here is shared by every instance of this fragment; the
     * guide dialog's dismiss listener reads it to decide whether to mark the guide as seen.
     */
    private static int myState = -1;
    private MainActivity mActivity = null;
    private boolean isUnbindDialogShow = false;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Timeout armed by showUnbindDialog when the device is still connected; unbindSuccess removes
     * it, so it only runs if no disconnect callback arrives within the delay.
     */
    private Runnable mDisconnectRunnable = new Runnable() {
        @Override
        public void run() {
            BluetoothUtil.disconnectWhenUnbindTimeOut(false);
            Log.e("devtrace", "解绑后5s内没收到断连回调，认定为解绑不成功");
            LogUtil.writeBleUpData2SD("解绑后5s内没收到断连回调，认定为解绑不成功");

        }
    };
    /**
     * Request code for the system prompt that asks the user to turn Bluetooth on.
     */
    private static final int REQUEST_BLUETOOTH = 222;
    @BindView(R.id.set_frg_title_bar)
    TitleBar mSetFrgTitleBar;
    @BindView(R.id.under_head_rl)
    RelativeLayout mUnderHeadRl;
    @BindView(R.id.bracel_iv)
    ImageView mBracelIv;
    @BindView(R.id.to_set_iv)
    ImageView mToSetIv;
    CustomPopWindow mCustomPopWindow;
    @BindView(R.id.camera_rl)
    RelativeLayout mCameraRl;
    @BindView(R.id.band_name_tv)
    TextView mBandNameTv;
    @BindView(R.id.battery_percent)
    TextView mBatteryPercent;
    @BindView(R.id.battery_iv)
    ImageView mBatteryIv;
    @BindView(R.id.connect_state_tv)
    TextView mConnectStateTv;
    @BindView(R.id.reconnect_btn)
    TextView mReconnectBtn;
    @BindView(R.id.unbind_btn)
    TextView mUnbindBtn;
    @BindView(R.id.dot_iv)
    ImageView mDotIv;
    @BindView(R.id.center_content_rl)
    RelativeLayout mCenterContentRl;
    @BindView(R.id.total_scrl)
    ScrollView mTotalScrl;
    @BindView(R.id.unbind_bottom_btn)
    TextView mUnbindBottomBtn;
    private View mHeadRl;
    @BindView(R.id.set_lable_rl)
    RelativeLayout mSetLableRl;
    @BindView(R.id.add_sprot_rl)
    RelativeLayout mAddSprotRl;
    @BindView(R.id.msg_push_rl)
    RelativeLayout mMsgPushRl;
    @BindView(R.id.schedule_rl)
    RelativeLayout mScheduleRl;
    @BindView(R.id.sedentary_rl)
    RelativeLayout mSedentaryRl;
    @BindView(R.id.grid_layout)
    GridLayout mGridLayout;
    @BindView(R.id.contacts_rl)
    RelativeLayout mContactsRl;
    @BindView(R.id.divide_line_rl)
    RelativeLayout mDivideLineRl;
    @BindView(R.id.first_devide_tv)
    TextView mFirstDevideTv;
    @BindView(R.id.second_devide_tv)
    TextView mSecondDevideTv;
    /**
     * Set true in onDestroyView and checked before showing or dismissing dialogs and changing
     * views, since callbacks can still arrive after the view is gone.
     */
    private boolean isDestory;
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is assigned here because handleLogic passes it to SuperBleSDK when the title
        // popup opens.
        mLayout = inflater.inflate(R.layout.ble_setting_fragment, null);
        mContext = ZeronerApplication.getContext();
        mActivity = (MainActivity) getActivity();
        // Both local receivers are registered here and unregistered in onDestroy; the second
        // listens only for the foreground reconnect action.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(bleConnectReciever2,
                ZeronerApplication.getIntentFilter());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galnelor.zeroner_pro_pro.CONNECT_WHEN_TO_FOREGROUND");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(ConnectWhenToForeground, intentFilter);
        // Views must be bound before initView runs, because initView and initBaseView write to the
        // bound fields straight away.
        mUnbinder = ButterKnife.bind(this, mLayout);
        EventBus.getDefault().register(this);
        mGuideDialog = new GuideDialog(mActivity, GuideDialog.GUIDE_IN_DEVSETTING_FRG);
        isDestory = false;
        // initView must run before initEvent: it assigns mHeadRl, which initEvent then gives a
        // listener.
        initView();
        initEvent();
        return mLayout;
    }

    private GuideDialog mGuideDialog = null;

    /**
     * Wires the guide dialog and the header; needs mGuideDialog from onCreateView and mHeadRl from
     * initView.
     */
    private void initEvent() {
        mGuideDialog.setToSetDevBtnClickedListener(new GuideDialog.OnToSetDevBtnClickedListener() {
            @Override
            public void onToSetDevBtnClicked(View view) {
                mGuideDialog.dismiss();
                Intent intent = new Intent(mActivity, DeviceSettingActivity.class);
                startActivity(intent);
            }
        });

        // The guide only counts as seen if the device is still connected when it closes; a guide
        // dismissed by the disconnect path in controlUI will be shown again on the next connect.
        mGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (myState == STATE_CONNECTED) {
                    UserConfig.getInstance().setHasGuideDevFrg(true);
                    UserConfig.getInstance().save();
                }

            }
        });
        // Registering a listener makes the header clickable, so taps on it are taken here and not
        // passed to views behind it.
        mHeadRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    boolean isFirst = true;

    /**
     * Creates the loading dialog used while the feature table is fetched; controlUI and
     * toGetDevSettings both expect it to be non-null.
     */
    private void initView() {
        devSettingsDialog = new LoadingDialog(getActivity(), true);
        mHeadRl = (View) mLayout.findViewById(R.id.head_rl);
        mUnbindBottomBtn.setSelected(true);
        if (!TextUtils.isEmpty(UserConfig.getInstance().getDerviceName())) {
            mBandNameTv.setText(UserConfig.getInstance().getDerviceName());
        }
        initBaseView();

    }

    /**
     * Sets up the white title, with an arrow icon, whose click opens a device list popup under the
     * title bar.
     */
    public void initBaseView() {
        mSetFrgTitleBar.setImmersive(true);
        mSetFrgTitleBar.setTitleColor(Color.WHITE);
        mSetFrgTitleBar.setTitle(getResources().getString(R.string.home_device));
        mSetFrgTitleBar.setCenterTitleRightLayout(R.drawable.title_select);
        mSetFrgTitleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_device_list, null);
                handleLogic(contentView);
                mSetFrgTitleBar.setCenterTitleRightLayout(R.mipmap.scale_up_2x);
                // Centers the 500-pixel-wide popup under the title: for a title 1080 px wide, xPos
                // = 540 - 250 = 290, so the popup spans 290 to 790 and its middle sits at 540.
                int xPos = mSetFrgTitleBar.getWidth() / 2 - 250;
                int[] location = new int[2];
                mLayout.getLocationOnScreen(location);//获取在当前窗口内的绝对坐标，含虚拟按键的偏移量
                mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                        .setView(contentView)
                        .size(500, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .create().showAsDropDown(mSetFrgTitleBar, xPos, 20);

            }
        });
    }

    /**
     * Fills the device-list popup: it shows either the bracelet item or the watch item depending
     * on the SDK type, a scale item when the scale config is valid, and an add item, all sharing
     * one click listener.
     */
    private void handleLogic(View contentView) {

        final ImageView v1 = (ImageView) contentView.findViewById(R.id.check_img_b);
        final ImageView v2 = (ImageView) contentView.findViewById(R.id.check_img_w);
        final ImageView v3 = (ImageView) contentView.findViewById(R.id.check_img_s);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomPopWindow != null) {
                    mCustomPopWindow.dissmiss();
                }
                // Each device item marks its check image, records which item was chosen in
                // ZeronerApplication.showScreen (1, 2 or 3) and switches the main tab; the add
                // item switches to a different tab and stores nothing.
                switch (v.getId()) {
                    case R.id.bracelet_item_layout:
                        v1.setVisibility(View.VISIBLE);
                        ZeronerApplication.showScreen = 1;
                        mActivity.setTabSelection(2);
                        break;
                    case R.id.watch_item_layout:
                        v2.setVisibility(View.VISIBLE);
                        ZeronerApplication.showScreen = 2;
                        mActivity.setTabSelection(2);
                        break;
                    case R.id.scale_item_layout:
                        v3.setVisibility(View.VISIBLE);
                        ZeronerApplication.showScreen = 3;
                        mActivity.setTabSelection(2);
                        break;
                    case R.id.add_item_layout:
                        mActivity.setTabSelection(6);
                        break;
                }
                // Restores the title arrow icon that the title click replaced while the popup was
                // open.
                mSetFrgTitleBar.setCenterTitleRightLayout(R.drawable.title_select);
            }
        };
        View v4 = contentView.findViewById(R.id.bracelet_item_layout);
        View v5 = contentView.findViewById(R.id.watch_item_layout);
        // Only one of the bracelet and watch items can appear, and the chosen one is hidden while
        // no device is bound; the other gets no listener at all.
        if ((SuperBleSDK.isIown(mContext) || SuperBleSDK.isZG(mContext))) {
            v4.setOnClickListener(listener);
            if (BluetoothUtil.isUnbind()) {
                v4.setVisibility(View.GONE);
            } else {
                v4.setVisibility(View.VISIBLE);
            }
            v5.setVisibility(View.GONE);
        } else {
            v5.setOnClickListener(listener);
            if (BluetoothUtil.isUnbind()) {
                v5.setVisibility(View.GONE);
            } else {
                v5.setVisibility(View.VISIBLE);
            }
            v4.setVisibility(View.GONE);
        }
        View v6 = contentView.findViewById(R.id.scale_item_layout);
        v6.setOnClickListener(listener);
        // The scale item depends only on whether S2WifiUtils accepts the scale config for the
        // current user id, not on the Bluetooth device.
        if (S2WifiUtils.s2WifiConfigMacIsOK(UserConfig.getInstance().getNewUID())) {
            v6.setVisibility(View.VISIBLE);
        } else {
            v6.setVisibility(View.GONE);
        }
        View v7 = contentView.findViewById(R.id.add_item_layout);
        v7.setOnClickListener(listener);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The Bluetooth support check and the enable prompt run only on the first resume of this
        // instance; later resumes only refresh the connection view.
        if (isFirst) {
            if (!BluetoothUtil.isSupportBT(getActivity())) {
                Toast.makeText(mActivity, R.string.no_support_for_bluetooth, Toast.LENGTH_SHORT).show();
            }
            if (!BluetoothUtil.isBLTOpen(getActivity())) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_BLUETOOTH);
            }
            isFirst = false;
        }
        Log.e(TAG, "onResume--->");
        // Redraws from the live connection state on every resume, so changes made while the
        // fragment was not visible are picked up.
        if (BluetoothUtil.isConnected()) {
            controlUI(STATE_CONNECTED);
            myState = STATE_CONNECTED;
            Log.e(TAG, "onResume--->STATE_CONNECTED");
        } else if (!BluetoothUtil.isConnected()) {
            controlUI(STATE_DISCONNECTED);
            myState = STATE_DISCONNECTED;
            Log.e(TAG, "onResume--->STATE_DISCONNECTED");
        }
    }

    /**
     * Called when the main activity hides or shows this tab; unlike onResume, the Bluetooth checks
     * run every time the tab becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!BluetoothUtil.isSupportBT(getActivity())) {
                Toast.makeText(mActivity, R.string.no_support_for_bluetooth, Toast.LENGTH_SHORT).show();
            }
            if (!BluetoothUtil.isBLTOpen(getActivity())) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_BLUETOOTH);
            }
        }
        Log.e(TAG, "onHiddenChanged--->" + hidden);
        // The view is redrawn on both hide and show, so a hidden fragment still tracks the
        // connection state.
        if (BluetoothUtil.isConnected()) {
            controlUI(STATE_CONNECTED);
            myState = STATE_CONNECTED;
        } else if (!BluetoothUtil.isConnected()) {
            controlUI(STATE_DISCONNECTED);
            myState = STATE_DISCONNECTED;
        }

    }


    /**
     * Only the EventBus subscription ends here; the receivers stay registered until onDestroy and
     * may still call controlUI with isDestory already true.
     */
    @Override
    public void onDestroyView() {
        isDestory = true;
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Releases the ButterKnife binding and both local receivers registered in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(bleConnectReciever2);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(ConnectWhenToForeground);
    }

    /**
     * Reconnect switches the main tab and then starts a Bluetooth connect; both unbind buttons
     * share the same flow.
     */
    @OnClick({R.id.reconnect_btn, R.id.to_set_iv, R.id.unbind_bottom_btn, R.id.unbind_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reconnect_btn:
                mActivity.setTabSelection(3);
                BluetoothUtil.connect();
                break;
            case R.id.to_set_iv:
                Intent intent = new Intent(mActivity, DeviceSettingActivity.class);
                // For this device family the settings screen receives the activity's hasGet0X19
                // flag as the "isShow" extra.
                if (ZGBaseUtils.isIwown()) {
                    intent.putExtra("isShow", mActivity.hasGet0X19);
                }
                startActivity(intent);
                break;
            case R.id.unbind_bottom_btn:
                unbindDev();
                break;
            case R.id.unbind_btn:
                unbindDev();
                break;
            default:
                break;
        }
    }

    /**
     * Sets isUnbindDialogShow first, so a disconnect callback that arrives during the steps below
     * is treated as the end of the unbind, not as a normal disconnect.
     */
    public void unbindDev() {
        isUnbindDialogShow = true;
        BluetoothUtil.unbindDevice(false);// 解除绑定
        BluetoothUtil.unbindDevice();
        // Clears the stored device address, name and battery value and persists them, so the next
        // controlUI pass shows no name and no battery.
        UserConfig.getInstance().setDerviceAddress("");
        UserConfig.getInstance().setDerviceName("");
        UserConfig.getInstance().setPower(null);
        UserConfig.getInstance().save();

        // Also clears the firmware-related field in the second config store and saves it with the
        // activity context.
        V3_userConfig.getInstance(mActivity).setFmInfoCanClear("");
        V3_userConfig.getInstance().save(mActivity);
        LogUtil.writeBleUpData2SD("手动解绑手环");
        showUnbindDialog();
    }

    private LoadingDialog unbindDialog;

    /**
     * While the link is still up, it waits for the disconnect callback, with a 5000 ms timeout; if
     * already disconnected, the unbind completes at once.
     */
    private void showUnbindDialog() {
        if (BluetoothUtil.isConnected()) {
            // Removing first keeps at most one timeout pending when unbind is triggered twice.
            mHandler.removeCallbacks(mDisconnectRunnable);
            mHandler.postDelayed(mDisconnectRunnable, 5000);
            if (null == unbindDialog) {
                unbindDialog = new LoadingDialog(mActivity);
                // The dialog cannot be cancelled by the user; only unbindSuccess dismisses it.
                unbindDialog.setCancelable(false);
                unbindDialog.setCanceledOnTouchOutside(false);

            }
            if(!isDestory) {
                unbindDialog.show();
            }
            isUnbindDialogShow = true;
        } else {
            Log.e("devtrace", "unbindSuccess2");
            unbindSuccess();
        }
    }

    /**
     * Shared end of every unbind path: the disconnect callback, the already-disconnected case in
     * showUnbindDialog.
     */
    private void unbindSuccess() {
        // Cancels the pending timeout so it cannot fire after a completed unbind.
        mHandler.removeCallbacks(mDisconnectRunnable);
        if (null != unbindDialog&&!isDestory) {
            unbindDialog.dismiss();
        }
        isUnbindDialogShow = false;
        mActivity.setTabSelection(2);
        // Resets the Bluetooth service's SDK type to 0 after the device is released.
        ZeronerApplication.getInstance().getmService().setSDKType(InnerAPI.context, 0);
    }


    /**
     * UI，区分绑定和未绑定状态，修改之后对应界面也要修改，
     * 高度提取内容比较少，没有提取。
     *
     * @param state
     */
    public void controlUI(int state) {
        // Applies one of the four screen states; the connected case may call itself again with
        // STATE_GET_DEV_SETTINGS and may start a network fetch.
        switch (state) {
            case STATE_CONNECTED:
                mHeadRl.setBackgroundResource(R.color.title_bar_color);
                mBracelIv.setBackgroundResource(R.mipmap.bracel3x);
                mBandNameTv.setText(UserConfig.getInstance().getDerviceName());
                mBandNameTv.setTextColor(Color.parseColor("#FFFFFF"));
                mDotIv.setVisibility(View.VISIBLE);
                mDotIv.setSelected(false);
                // Power is kept as a string in UserConfig; when it is empty the battery icon and
                // percent keep their previous visibility.
                String powerStr = UserConfig.getInstance().getPower();
                KLog.e("devtrace", "电量:" + powerStr);
                if (!TextUtils.isEmpty(powerStr)) {
                    // A non-empty power string must parse as an int; getBatteryRes maps it to a
                    // step, e.g. "45" gives the 60% icon.
                    mBatteryIv.setImageResource(getBatteryRes(Integer.parseInt(UserConfig.getInstance().getPower())));
                    mBatteryIv.setVisibility(View.VISIBLE);
                    mBatteryPercent.setVisibility(View.VISIBLE);
                    mBatteryPercent.setText(String.format(getResources().getString(R.string.battery_percent_tv), UserConfig
                            .getInstance().getPower()));
                }
                mConnectStateTv.setText(R.string.state_connected);
                mConnectStateTv.setTextColor(Color.parseColor("#FFFFFF"));
                mUnbindBtn.setVisibility(View.GONE);
                mReconnectBtn.setVisibility(View.GONE);
                mReconnectBtn.setSelected(true);
                mSetLableRl.setVisibility(View.VISIBLE);
                mUnbindBottomBtn.setVisibility(View.VISIBLE);
                mToSetIv.setVisibility(View.GONE);
                mTotalScrl.setVisibility(View.GONE);

                // With a stored feature table the tiles are drawn from it at once; a refresh runs
                // only if the device has already answered (hasGet0X00) and twelve hours have
                // passed.
                if (DeviceSettingsBiz.getInstance().query_exist()) {
                    controlUI(STATE_GET_DEV_SETTINGS);
                    Log.e(TAG, "本地有设备功能");
                    // && stops early, so isTimeToGetSettings runs, and saves a new timestamp, only
                    // when hasGet0X00 is true.
                    if (mActivity.hasGet0X00 && isTimeToGetSettings())
                        toGetDevSettings(UserConfig.getInstance().getDeviceModel(), V3_userConfig.getInstance()
                                .getLastFwVersion());

                } else {
                    // No stored table yet: fetch now if the device has already answered and no
                    // request is in flight; otherwise wait for EventDeviceInformation.
                    if (mActivity.hasGet0X00) {
                        if (!isGetSettings) {
                            Log.e(TAG, "本地没有设备功能，主界面已经收到设备00回掉，手动去网络获取设备功能");
                            toGetDevSettings(UserConfig.getInstance().getDeviceModel(), V3_userConfig.getInstance()
                                    .getLastFwVersion());
                        }

                    } else {
                        Log.e(TAG, "本地没有设备功能，主界面还没收到设备00回掉，等本fragment收到设备回调再去网络请求设备功能");
                        // For this SDK type the hardware feature query is written to the device
                        // directly, so its answer can lead to the information event handled below.
                        if (SuperBleSDK.isZG(mActivity)) {// ZG设备主动读取硬件功能
                            byte[] data = SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context)
                                    .getHardwareFeatures();
                            BackgroundThreadManager.getInstance().addWriteData(InnerAPI.context, data);
                        }
                        // The loading dialog covers the settings area while waiting, but only if
                        // the fragment is visible and its view still exists.
                        if (!isHidden() && !isDestory) {// 进入到已绑定界面
                            devSettingsDialog.show();
                        }
                    }
                }
                // The guide is offered on each connected redraw until its dismiss listener records
                // it as seen.
                if (!UserConfig.getInstance().isHasGuideDevFrg() && !isDestory && !isHidden()) {
                    mGuideDialog.show();
                }
                break;
            // Disconnected view: hides battery and settings tiles, shows unbind and reconnect, and
            // closes both the loading dialog and the guide.
            case STATE_DISCONNECTED:
                mHeadRl.setBackgroundResource(android.R.color.white);
                mBracelIv.setBackgroundResource(R.mipmap.band3x);
                mBandNameTv.setText(UserConfig.getInstance().getDerviceName());
                mBandNameTv.setTextColor(Color.parseColor("#4A4B4D"));
                mDotIv.setVisibility(View.VISIBLE);
                mDotIv.setSelected(true);
                mBatteryIv.setVisibility(View.GONE);
                mBatteryPercent.setVisibility(View.GONE);
                mConnectStateTv.setText(R.string.state_disconnected);
                mConnectStateTv.setTextColor(Color.parseColor("#999999"));
                mUnbindBtn.setVisibility(View.VISIBLE);
                mReconnectBtn.setSelected(true);
                mReconnectBtn.setVisibility(View.VISIBLE);
                mSetLableRl.setVisibility(View.GONE);
                mUnbindBottomBtn.setVisibility(View.GONE);
                mToSetIv.setVisibility(View.GONE);
                devSettingsDialog.dismiss();
                if (mGuideDialog.isShowing()) {
                    mGuideDialog.dismiss();
                }
                break;
            // View changes are skipped after the view is destroyed, but the stored table is still
            // read.
            case STATE_GET_DEV_SETTINGS:
                if (!isDestory) {
                    devSettingsDialog.dismiss();
                    mToSetIv.setVisibility(View.VISIBLE);
                    mTotalScrl.setVisibility(View.VISIBLE);
                    mUnbindBottomBtn.setVisibility(View.VISIBLE);
                    mSetLableRl.setVisibility(View.VISIBLE);
                }
                TB_DeviceSettings settings = DeviceSettingsBiz.getInstance().queryDevSettings();
                // If the table is still missing, the grid keeps whatever tiles it had.
                if (settings == null) {
                    Log.e(TAG, "settings==null, 更新UI时功能表还是没有查到");
                    break;
                }
                String setting = settings.getSetting();
                updateSettingsUi(setting);
                break;
            // Failed fetch: the scroll area and unbind button stay, the tile area is hidden, and
            // the caller shows the toast.
            case STATE_GET_DEV_SETTINGS_FAILED:
                if (!isDestory) {
                    devSettingsDialog.dismiss();
                    mTotalScrl.setVisibility(View.VISIBLE);
                    mUnbindBottomBtn.setVisibility(View.VISIBLE);
                    mSetLableRl.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    // 是否到达了更新设备设置的时间（12小时同步一次）
    boolean isTimeToSyncSettings = false;

    /**
     * Returns true at most once every 43,200,000 ms (12 × 3600 × 1000). Each true result saves the
     * current time as the last fetch, so the next call inside that window returns false.
     */
    private boolean isTimeToGetSettings() {
        long last_time = V3_userConfig.getInstance().getLast_get_setting_time();
        long now_time = System.currentTimeMillis();
        if (now_time - last_time >= 12 * 3600 * 1000) {// 超过了12小时
            // This flag makes toGetDevSettings go to the network even though a table is already
            // stored; the network callback clears it.
            isTimeToSyncSettings = true;
            V3_userConfig.getInstance().setLast_get_setting_time(System.currentTimeMillis());
            V3_userConfig.getInstance().save(getActivity());
            return true;
        } else {
            return false;
        }

    }

    /**
     * Turns the table's JSON list into the tile grid. Types 17, 18, 15 or 16, and 19 each enable
     * one tile. For example, types [17, 15, 16] add the sport and schedule tiles (schedule only
     * once) plus message push, a count of 3.
     */
    private void updateSettingsUi(String setting) {
        List<DeviceSettingsDownCode.DataBean.SettingBean> dev_settings = new Gson().fromJson(setting,
                new TypeToken<List<DeviceSettingsDownCode.DataBean.SettingBean>>() {
                }.getType());
        boolean supportScheduleOrAlarm = false;
        boolean supportAddSport = false;
        boolean supportCamera = false;
        boolean supportSedentary = false;
        // supportMsgPush starts true and never changes, and supportContact never becomes true, so
        // any non-empty table adds the message push tile and never the contacts tile.
        boolean supportMsgPush = true;
        boolean supportContact = false;// 功能表里暂时没加

        // Clearing first lets each call rebuild the grid from scratch without duplicate tiles; for
        // a null or empty list the grid stays empty and the divider sizing is not updated.
        mGridLayout.removeAllViews();// 每次都全部移出去，再按需添加
        if (dev_settings == null || dev_settings.size() == 0) {
            return;
        }
        for (int i = 0; i < dev_settings.size(); i++) {
            int type = dev_settings.get(i).getType();
            if (type == 17) {// 运动项目支持
                supportAddSport = true;
            } else if (type == 18) {// 支持拍照
                supportCamera = true;
            } else if (type == 16 || type == 15) {// 支持闹钟或者事件提醒
                supportScheduleOrAlarm = true;
            } else if (type == 19) {// 支持久坐
                supportSedentary = true;
            }
        }
        // The order of the addView calls below fixes the tile order in the grid; count feeds the
        // row calculation.
        int count = 0;
        if (supportContact) {
            count++;
            mGridLayout.addView(mContactsRl);
        }

        if (supportAddSport) {
            count++;
            mGridLayout.addView(mAddSprotRl);
        }

        if (supportCamera) {
            count++;
            mGridLayout.addView(mCameraRl);
        }
        if (supportScheduleOrAlarm) {
            count++;
            mGridLayout.addView(mScheduleRl);
        }
        if (supportSedentary) {
            count++;
            mGridLayout.addView(mSedentaryRl);
        }
        if (supportMsgPush) {
            count++;
            mGridLayout.addView(mMsgPushRl);
        }
        adjustDivideline(count);
    }

    private Unbinder mUnbinder;


    /**
     * 根据电量返回电池图标
     */
    public int getBatteryRes(int power) {
        // Maps a battery percentage to one of six icons in 20-point steps, ranges closed at the
        // top: 20 gives battery20, 21 gives battery40. Zero, negative or above 100 all give
        // battery0.
        int mipmap_id = R.mipmap.battery0;
        if (power == 0) {
            mipmap_id = R.mipmap.battery0;
        } else if ((power > 0) && (power <= 20)) {
            mipmap_id = R.mipmap.battery20;
        } else if ((power > 20) && (power <= 40)) {
            mipmap_id = R.mipmap.battery40;
        } else if ((power > 40) && (power <= 60)) {
            mipmap_id = R.mipmap.battery60;
        } else if ((power > 60) && (power <= 80)) {
            mipmap_id = R.mipmap.battery80;
        } else if ((power > 80) && (power <= 100)) {
            mipmap_id = R.mipmap.battery100;
        }
        return mipmap_id;
    }

    /**
     * Handles local broadcasts from the Bluetooth layer through BluetoothCallbackReceiver's
     * callbacks; each override calls super first.
     */
    private BroadcastReceiver bleConnectReciever2 = new BluetoothCallbackReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
        }

        @Override
        public void onBluetoothInit() {
            super.onBluetoothInit();
            Log.e(TAG, "收到手环连接成功回调");
        }

        @Override
        public void connectStatue(boolean connect) {
            super.connectStatue(connect);
            // A disconnect finishes a pending unbind if one was started; otherwise it shows the
            // disconnected view.
            if (!connect) {
                KLog.e(TAG, "收到手环断开回调");
                if (isUnbindDialogShow) {
                    Log.e("devtrace", "unbindSuccess3");
                    unbindSuccess();
                } else {
                    controlUI(STATE_DISCONNECTED);
                    myState = STATE_DISCONNECTED;
                    Log.e("devtrace", "正常解绑状态下断连回调");
                }

            }
        }

        @Override
        public void onDataArrived(Context context, int ble_sdk_type, int dataType, String data) {
            super.onDataArrived(context, ble_sdk_type, dataType, data);
            // The log marks data types 1 and 0x85 as battery data; the connected view, which reads
            // the battery from UserConfig, is redrawn on the main looper after 200 ms.
            if (dataType == 1 || dataType == 0x85) {
                KLog.d(TAG, "收到电量回调");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controlUI(STATE_CONNECTED);
                        myState = STATE_CONNECTED;
                    }
                }, 200);

            } else if (dataType == 0x1a)// 26
            {
                // Only sets the activity flag; toSet later passes it to the add-sport screen as
                // the "is_show" extra.
                KLog.d(TAG, "收到手环支持运动类型回调");
                mActivity.hasGetSupportSports = true;// 支持运动项目
            }

        }
    };
    /**
     * On the foreground reconnect broadcast it only switches the main tab; the action is compared
     * ignoring case.
     */
    private BroadcastReceiver ConnectWhenToForeground = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.galnelor.zeroner_pro_pro.CONNECT_WHEN_TO_FOREGROUND")) {
                Log.e(TAG, "收到后台准备重连的广播");
                mActivity.setTabSelection(3);
            }

        }
    };
    /**
     * Created in initView; shown while a feature fetch is pending and dismissed by every controlUI
     * state except the plain connected one.
     */
    private LoadingDialog devSettingsDialog;
    /**
     * True from the moment a network fetch is posted until its callback runs; it blocks duplicate
     * fetches from controlUI and the information event.
     */
    private boolean isGetSettings = false;
    private Context mContext;

    @OnClick({R.id.schedule_rl, R.id.camera_rl, R.id.add_sprot_rl, R.id.sedentary_rl, R.id.msg_push_rl, R.id
            .contacts_rl})
    public void toSet(View view) {
        // Opens the screen for the tapped tile; the contacts tile does nothing.
        switch (view.getId()) {
            case R.id.schedule_rl:
                UI.startActivity(mActivity, ScheduleActivity2.class);
                break;
            case R.id.camera_rl:
                UI.startActivity(mActivity, CameraActivity2.class);
                break;
            case R.id.sedentary_rl:
                UI.startSedentary(mActivity);
                break;
            case R.id.add_sprot_rl:
                Intent intent = new Intent(mActivity, AddSportActivity.class);
                intent.putExtra("is_show", mActivity.hasGetSupportSports);
                startActivity(intent);
                break;
            case R.id.msg_push_rl:
                UI.startActivity(mActivity, MsgPushActivity.class);
                break;
            case R.id.contacts_rl:
                break;
            default:
                break;
        }
    }

    /**
     * Rounds the tile count up to whole rows. With 3 columns and 4 tiles, 4 % 3 = 1, so rows = 4 /
     * 3 + 1 = 2: the first divider shows and the height becomes 2 × 115 dp in pixels.
     */
    private void adjustDivideline(int childCnt) {
        int columnCnt = mGridLayout.getColumnCount();
        int rowCnt = childCnt % columnCnt == 0 ? childCnt / columnCnt : childCnt / columnCnt + 1;
        Log.e("devtrace", columnCnt + "/" + rowCnt + "/" + childCnt);
        // Only 1 to 3 rows change divider visibility; other counts leave both dividers as they
        // were but still set the height.
        if (rowCnt == 2)// 2行
        {
            mFirstDevideTv.setVisibility(View.VISIBLE);
            mSecondDevideTv.setVisibility(View.GONE);
        } else if (rowCnt == 1)// 1行
        {
            mFirstDevideTv.setVisibility(View.GONE);
            mSecondDevideTv.setVisibility(View.GONE);
        } else if (rowCnt == 3)// 3行
        {
            mFirstDevideTv.setVisibility(View.VISIBLE);
            mSecondDevideTv.setVisibility(View.VISIBLE);
        }
        // The same params object is applied to the divider area and the tile area, so both get the
        // computed height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDivideLineRl.getLayoutParams();
        params.height = Util.dip2px(mActivity, LABLE_ROW_HEIGHT_DP) * rowCnt;
        mDivideLineRl.setLayoutParams(params);
        mSetLableRl.setLayoutParams(params);
    }

    /**
     * Delivered on the main thread once the device reports its information; the event's model and
     * device code are passed in as model and firmware version.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventDeviceInformation event) {
        Log.e(TAG, "收到EventDeviceInformation");

        Log.e("devtrace", event.getDeviceCode() + "/" + event.getModel());
        if (!isGetSettings)
            toGetDevSettings(event.getModel(), event.getDeviceCode());
    }

    /**
     * 获取设备功能，先看本地有没有，本地没有再网络获取
     */
    public void toGetDevSettings(final String model, String fw_version) {

        // Does nothing while a request is in flight or while the fragment is hidden, so a later
        // show or event must trigger it again.
        if (!isGetSettings && !isHidden()) {
            if (!devSettingsDialog.isShowing()) {
                devSettingsDialog.show();
            }
            // The network is used when no table is stored, or when one is stored but the 12-hour
            // sync flag is set; otherwise the stored table is drawn directly.
            if (!DeviceSettingsBiz.getInstance().query_exist() || (DeviceSettingsBiz.getInstance().query_exist() &&
                    isTimeToSyncSettings)) {// 本地没有查到这个设备的功能表
                Log.e(TAG, "本地没有查到本设备的功能表--");
                RetrofitUserUtil util = new RetrofitUserUtil(mActivity, false);
                util.setWorkEndListener(new RetrofitUserUtil.onWorkEndListener() {
                    @Override
                    public void onNetWorkEnd(int result_code) {
                        // A result code of 0 counts as success: the tiles are redrawn from
                        // DeviceSettingsBiz and the fetch time is saved.
                        if (result_code == 0) {
                            Log.e(TAG, "下载设备设置功能成功");
                            // 显示设置界面
                            controlUI(STATE_GET_DEV_SETTINGS);
                            V3_userConfig.getInstance(mActivity).setLast_get_setting_time(System.currentTimeMillis());
                            V3_userConfig.getInstance(mActivity).save(mActivity);
                            isGetSettings = false;
                            // When the table lacks setting 22, wrist data for this model is sent
                            // to the device.
                            if (!DeviceSettingsBiz.getInstance().supportSomeSetting(22)) {
                                Util.wristDataToDevice(mActivity, model, false);
                            }

                        } else {
                            Log.e(TAG, "下载设备设置功能失败");
                            isGetSettings = false;
                            controlUI(STATE_GET_DEV_SETTINGS_FAILED);
                            // Known failure codes map to fixed messages; any other code is put
                            // into the unknown-error message, e.g. 500 gives that message with
                            // "500".
                            String tip = "";
                            switch (result_code) {
                                case 10001:// sql错误
                                    tip = getString(R.string.sql_error);
                                    break;
                                case 90001:// 服务器错误
                                    tip = getString(R.string.server_exception);
                                    break;
                                case 11000:// 网络错误
                                    tip = getString(R.string.message_network_error);
                                    break;
                                default:
                                    tip = getString(R.string.unkown_error, result_code + "");
                                    break;
                            }
                            toastFailTip(tip);
                        }
                        // Cleared on success and on failure, so the next fetch again needs a fresh
                        // 12-hour check.
                        isTimeToSyncSettings = false;
                    }
                });
                // The request body carries fixed app and platform values plus the model and
                // firmware version, under the "body" key.
                HashMap<String, Object> map = new HashMap<String, Object>();
                DeviceSettingsSend deviceSettingsSend = new DeviceSettingsSend();
                deviceSettingsSend.setApp(10);
                deviceSettingsSend.setApp_platform(1);
                deviceSettingsSend.setModel(model);
                deviceSettingsSend.setVersion(fw_version);
                map.put("body", deviceSettingsSend);
                util.postNetWork(37, map);// 获取该设备支持的功能
                // Marks the fetch in flight; the listener above clears it when the request ends.
                isGetSettings = true;
            } else {
                controlUI(STATE_GET_DEV_SETTINGS);
            }

        }
    }

    /**
     * Short toast for fetch failures, shown through the activity context.
     */
    private void toastFailTip(String tip) {
        Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
    }

}
