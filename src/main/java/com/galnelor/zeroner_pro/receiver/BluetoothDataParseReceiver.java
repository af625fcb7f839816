/*
 * Turns broadcasts and callbacks from a wristband link into app work. Arriving packets go to one
 * of three protocol parsers, chosen by SDK type. On the first service discovery the receiver
 * queues an ordered set of write commands: battery, firmware, time, user profile and settings. It
 * also starts a data sync. A main-looper Handler runs a sliding background idle timer: each BLE
 * send or notify pushes back a disconnect/unbind, which is followed 5 s later by a reconnect. The
 * static mConnectTimeout is shared by all instances and set by setConnectTimeout.
 */
package com.galnelor.zeroner_pro.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galnelor.zeroner_pro.biz.UserInfoBiz;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.SyncData;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.BleConnectStatue;
import com.galnelor.zeroner_pro.moldel.eventbus.ChangeDeviceEvent;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.receiver.parse_data_handle.IwownDataParsePresenter;
import com.galnelor.zeroner_pro.receiver.parse_data_handle.MtkDataParsePresenter;
import com.galnelor.zeroner_pro.receiver.parse_data_handle.ZGDataParsePresenter;
import com.galnelor.zeroner_pro.receiver.send_data_handle.MTK_Order_Handler;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.util.MyLifecycleHandler;
import com.galnelor.zeroner_pro.util.Util;
import com.galnelor.zeroner_pro.util.WriteDataUtils;
import com.galnelor.zeroner_pro.zg.ZGBaseUtils;
import com.library.KLog;
import com.tencent.bugly.crashreport.inner.InnerAPI;
import com.zeroner.blemidautumn.bean.WristBand;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;
import com.zeroner.blemidautumn.task.BleWriteDataTask;
import com.zeroner.blemidautumn.task.ITask;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class BluetoothDataParseReceiver extends BluetoothCallbackReceiver {
    private static final String TAG_HeartRate = "心率数据";
    private static ArrayList<Integer> indexs = new ArrayList<Integer>();
    private static final String TAG = BluetoothDataParseReceiver.class.getSimpleName();

    /**
     * Each branch matches the intent action against a literal string; an unknown action does
     * nothing beyond the superclass handling. The BLE send, notify and connect-timeout branches
     * only touch the disconnect timer while ZeronerApplication.isBackground is true.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        initData();
        // Runs the superclass dispatch, which can in turn call connectStatue, onDataArrived or
        // onBluetoothInit below.
        super.onReceive(context, intent);
        if ("com.iwown.app.BLE_COMMON_SEND".equals(intent.getAction())) {
            if (ZeronerApplication.isBackground) {
                judgeDisconnect();
            }
        } else if ("com.iwown.app.ON_CHARACTERISTIC_CHANGE".equals(intent.getAction())) {
            if (ZeronerApplication.isBackground) {
                judgeDisconnect();
            }
        } else if ("com.kunekt.healthy.ACTION_CONNECT_TIMEOUT".equals(intent.getAction())) {
            if (ZeronerApplication.isBackground) {
                LogUtil.d_no("进入后台 : " + getTimeout() + "分钟后断开连接");
                if (BluetoothUtil.isConnected()) {
                    judgeDisconnect();
                } else {
                    removeDisconnectRunnable();
                }
            } else {
                LogUtil.d_no("进入前台 : " + "移除" + getTimeout() + "分钟后断开连接");
                removeDisconnectRunnable();
            }
        } else if ("com.iwown.app.ON_BLUETOOTH_ERROR".equals(intent.getAction())) {
            if (!ZeronerApplication.isBackground) {
                LogUtil.file("出现257错误提示用户 isBackground : "+ZeronerApplication.isBackground);
            }
        } else if ("com.iwown.app.BLE_CONNECT_STAUE".equals(intent.getAction())) {
            // Posts status 0 rather than a boolean, so subscribers receive the int form of
            // BleConnectStatue here.
            EventBus.getDefault().post(new BleConnectStatue(0));

        }
    }

    private int[] suportTypes = {0x80, 0x81, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89,
            0x8A, 0x8B, 0x8C, 0x8E, 0x8F, 0x90, 0x91};
    private int[] indexTypes = {1, 2, 3, 4, 5, 6};

    private void initData() {
    }

    @Override
    public void connectStatue(boolean isConnect) {
        super.connectStatue(isConnect);
        EventBus.getDefault().post(new BleConnectStatue(isConnect));
        if (!isConnect) {//断开以后
            // On disconnect, all running sync is stopped and the last time is reset to 0, so the
            // next connection does not carry stale sync state.
            SyncData.getInstance().stopSyncDataAll();
            BluetoothUtil.setLastTime(0);
        } else {
            MyLifecycleHandler myLifecycleHandler = ZeronerApplication.getInstance().getMyLifecycleHandler();
            if(myLifecycleHandler != null) {
                LogUtil.file("background : " + myLifecycleHandler.isBackground());
            }
            // Picks the idle timeout for the newly connected device before any background timer is
            // armed with it.
            setConnectTimeout();//用户连接上手环
        }
    }

    @Override
    public void onDataArrived(Context context, int ble_sdk_type, int dataType, String date) {
        super.onDataArrived(context, ble_sdk_type, dataType, date);
        switch (ble_sdk_type) {
            case 1:
                IwownDataParsePresenter.parseProtoclData(context, dataType, date);
                break;
            case 2:
                MtkDataParsePresenter.parseProtoclData(context, dataType, date);
                break;
            case 3:
                ZGDataParsePresenter.parseProtoclData(context, dataType, date);
                break;
        }
    }

    /**
     * Both constants are 1 * 60 * 60 * 1000 = 3,600,000 ms. Either branch of setConnectTimeout
     * therefore yields a one-hour timeout, and getTimeout reports 60.
     */
    private static final int CONNECT_TIME_OUT = 1 * 60 * 60 * 1000;
    private static final int I5PLUS_CONNECT_TIME_OUT = 1 * 60 * 60 * 1000;
    /**
     * Static, so the value chosen by setConnectTimeout is shared by every receiver instance and
     * used by judgeDisconnect.
     */
    private static int mConnectTimeout = CONNECT_TIME_OUT;
    /**
     * Bound to the main looper, so both runnables run on the UI thread no matter which thread
     * schedules them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Sets the reconnect flag before connecting, so the link is treated as one to restore; the
     * disconnect path clears that flag.
     */
    private Runnable mReconnectRunnable = new Runnable() {
        @Override
        public void run() {
            BluetoothUtil.setNeedReconnect(true);
            BluetoothUtil.connect();
        }
    };

    // 后台超时后断开并重新连接手环, 然后重新计时
    private Runnable mDisconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only if the app is still in the background when the timer fires. A foreground
            // app just re-arms through judgeDisconnect, which itself does nothing unless the app
            // is in the background.
            if (ZeronerApplication.isBackground && BluetoothUtil.isConnected()) {
                LogUtil.file("后台" + getTimeout() + "分钟断开连接");
                // Devices that are not ZG and that neither type lookup reports as 2 get an unbind
                // command through the write queue. All other devices are dropped directly with
                // reconnect disabled and the stored wristband cleared.
                if (!ZGBaseUtils.isZG() && Util.bracelet_type(UserConfig.getInstance().getDerviceName()) != 2
                        && Util.bracelet_type_bymodel(UserConfig.getInstance().getDeviceModel()) != 2) {
                    byte[] bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(ZeronerApplication.getContext()).setUnbind();
                    BleWriteDataTask task = new BleWriteDataTask(ZeronerApplication.getInstance(),bytes,true);
                    // Skips queueing when the last queued task is already an unbind, so repeated
                    // firings do not stack unbinds. This return also skips the reconnect post and
                    // the re-arm below.
                    if (BackgroundThreadManager.getInstance().getQueueSize() > 0) {
                        ITask lastTask = BackgroundThreadManager.getInstance().getLastTask();
                        if(lastTask instanceof BleWriteDataTask && ((BleWriteDataTask) lastTask).isUnbind()) {
                            return;
                        }
                    }
                    BackgroundThreadManager.getInstance().addTask(task);
                } else {
                    BluetoothUtil.setNeedReconnect(false);
                    BluetoothUtil.disconnect();
                    BluetoothUtil.setWristBand(null);
                }
                // Reconnects 5000 ms later, without holding the main looper meanwhile.
                mHandler.postDelayed(mReconnectRunnable, 5000);
            } else if (ZeronerApplication.isBackground && !BluetoothUtil.isConnected()) {
                // With no link in the background, only a reconnect is scheduled, again after 5000
                // ms.
                mHandler.postDelayed(mReconnectRunnable, 5000);
            }
            // Re-arms the timer, so a device left in the background is cycled again after each
            // further timeout.
            judgeDisconnect();
        }
    };

    /**
     * Removing before posting keeps at most one pending disconnect. Each call therefore restarts
     * the full mConnectTimeout countdown: a packet 59 minutes in pushes the disconnect to 119
     * minutes.
     */
    private void judgeDisconnect() {
        if (ZeronerApplication.isBackground) {
            mHandler.removeCallbacks(mDisconnectRunnable);
            mHandler.postDelayed(mDisconnectRunnable, mConnectTimeout);
        }
    }

    /**
     * Converts ms to minutes for log text only: 3,600,000 / 60 / 1000 = 60.
     */
    private int getTimeout() {
        return mConnectTimeout / 60 / 1000;
    }

    private void removeDisconnectRunnable() {
        mHandler.removeCallbacks(mDisconnectRunnable);
    }

    /**
     * Static, so it can be called without a receiver instance. The device model takes priority:
     * the stored name is used only when the model is empty.
     */
    public static void setConnectTimeout() {
        String deviceModel = UserConfig.getInstance().getDeviceModel();

        int type;
        if (TextUtils.isEmpty(deviceModel)) {
            String derviceName = UserConfig.getInstance().getDerviceName();
            type = Util.bracelet_type(derviceName);
        } else {
            type = Util.bracelet_type_bymodel(deviceModel);
        }
        // Type 1 selects the I5PLUS constant; any other type, including an unknown device, gets
        // CONNECT_TIME_OUT.
        if (type == 1) {//i5 plus
            mConnectTimeout = I5PLUS_CONNECT_TIME_OUT;
        } else {
            mConnectTimeout = CONNECT_TIME_OUT;
        }
    }

    @Override
    public void onBluetoothInit() {
        super.onBluetoothInit();
        KLog.i("onBluetoothInit");

        if (SuperBleSDK.isIown(InnerAPI.context) || SuperBleSDK.isMtk(InnerAPI.context)) {//设置日期时间,和用户身高体重信息
            try {
                // Clears queued tasks except messages, so writes left over from an earlier link do
                // not run before this setup. A failure is only printed, and setup goes on.
                BackgroundThreadManager.getInstance().removeAllTaskExceptMsg();
            } catch (Exception e) {
                e.printStackTrace();
            }
            KLog.e("licl", "isNewProtocol:" + V3_userConfig.getInstance(InnerAPI.context).isNewProtocol());
            int type = Util.ensureCollectorRunning();
            KLog.e("licl", "ensureCollectorRunning:" + type);
            BluetoothUtil.postHeartData(0);
            // Stops a sync that has not finished or is still fetching info, so the fresh sync
            // started further down begins clean.
            if (!SyncData.getInstance().isOver() || SyncData.getInstance().isSyncDataInfo()) {
                SyncData.getInstance().stopSyncDataAll();
            }

            if (SuperBleSDK.isMtk(InnerAPI.context)) {
                MTK_Order_Handler.initOrderSend(InnerAPI.context);
            }

            // Battery, firmware info and set-time are queued in this order; the queue sends them
            // ahead of the profile and the later requests.
            byte[] power = SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).getBattery();
            BackgroundThreadManager.getInstance().addWriteData(ZeronerApplication.getInstance(), power);

            byte[] bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).getFirmwareInformation();
            BackgroundThreadManager.getInstance().addWriteData(InnerAPI.context, bytes);

            bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).setTime();
            BackgroundThreadManager.getInstance().addWriteData(InnerAPI.context, bytes);

            UserInfoBiz biz = new UserInfoBiz();
            int age = 0;
            try {
                String[] birthdayArr = null;
                if (!TextUtils.isEmpty(biz.getBirthdayStr()))
                    birthdayArr = biz.getBirthdayStr().split("-");
                else
                    birthdayArr = "1995-01-01".split("-");
                // Age is the current year minus the first '-' separated field of the birthday, or
                // of the built-in default string when none is stored. A field 30 less than the
                // current year gives 30. A non-numeric field throws, is caught, and leaves age at
                // 0.
                age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthdayArr[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Height and weight are cast to int, dropping any fraction, and a gender code of 1 is
            // sent as true.
            bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).setUserProfile(
                    (int) biz.getHeight(),//身高
                    (int) biz.getWeight(),//体重
                    biz.getGender() == 1,//性别
                    age,//年龄
                    biz.getTargetStep());//目标步数

            BackgroundThreadManager.getInstance().addWriteData(ZeronerApplication.getInstance(), bytes);

            // A non-empty stored address that differs, ignoring case, from the last device address
            // counts as a device change. On a change, selected types are cleared, sport data is
            // cleared on the band and the epo time is reset before ChangeDeviceEvent(true) is
            // posted. An empty stored address always posts false.
            if (!TextUtils.isEmpty(UserConfig.getInstance().getDerviceAddress())
                    && !UserConfig.getInstance().getDerviceAddress().equalsIgnoreCase(V3_userConfig.getInstance(InnerAPI.context).getLastDeviceAddress())) {
                UserConfig.getInstance().setSelectedTypes("");
                UserConfig.getInstance().save();
                KLog.e("licl", UserConfig.getInstance().getDerviceAddress() + "-" + V3_userConfig.getInstance(InnerAPI.context).getLastDeviceAddress());
                SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).clearAllSport(InnerAPI.context);
                V3_userConfig.getInstance().setLast_epo_time(0);
                V3_userConfig.getInstance().save(InnerAPI.context);
                EventBus.getDefault().post(new ChangeDeviceEvent(true));
            } else
                EventBus.getDefault().post(new ChangeDeviceEvent(false));
            EventBus.getDefault().post(new BleConnectStatue(true));
            LogUtil.syncDataLog("新连接成功, 发现服务", "----------Base Order Handler");
            // Fills in a missing name or address from the SDK's current wristband and saves them;
            // a null wristband leaves the config untouched.
            if (TextUtils.isEmpty(UserConfig.getInstance().getDerviceName()) || TextUtils.isEmpty(UserConfig.getInstance().getDerviceAddress())) {
                WristBand wristBand = SuperBleSDK.createInstance(InnerAPI.context).getWristBand();
                if (wristBand != null) {
                    UserConfig.getInstance().setDerviceName(wristBand.getName());
                    UserConfig.getInstance().setDerviceAddress(wristBand.getAddress());
                    UserConfig.getInstance().save();
                }
            }
            EventBus.getDefault().post(new BleConnectStatue(true));

            // 请求设备时间
            bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).getTime();
            BackgroundThreadManager.getInstance().addWriteData(ZeronerApplication.getInstance(), bytes);


            // Queries the BLE info only while no firmware info is stored to clear.
            if (TextUtils.isEmpty(V3_userConfig.getInstance().getFmInfoCanClear())) {
                bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).getBle();
                BackgroundThreadManager.getInstance().addWriteData(InnerAPI.context, bytes);
            }

            UserConfig.getInstance().getDeviceModel();


            Util.setWeatherToWristband(InnerAPI.context, false);
            // Settings and data sync run in the foreground, or in the background when no previous
            // device address is recorded, which covers a first connection. Other background
            // connects skip both.
            if (!ZeronerApplication.isBackground || TextUtils.isEmpty(V3_userConfig.getInstance(InnerAPI.context).getLastDeviceAddress())) {
                syncSetting();
                LogUtil.syncDataLog("==onCharacteristicWriteData回调后开始同步数据==", "BluetoothDataParseReceiver");
                KLog.e("licl", "==onCharacteristicWriteData回调后开始同步数据==");
                SyncData.getInstance().syncDataInfo();
            }


        } else if (SuperBleSDK.isZG(InnerAPI.context)) {//众格手环
            KLog.e("ZG 手环 ---单独设置---- ");
            UserInfoBiz biz = new UserInfoBiz();
            int age = 0;
            try {
                String[] birthdayArr = null;
                if (!TextUtils.isEmpty(biz.getBirthdayStr())) {
                    birthdayArr = biz.getBirthdayStr().split("-");
                } else {
                    birthdayArr = "1995-01-01".split("-");
                }
                age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthdayArr[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The ZG branch sets the step goal through a direct SDK call that takes a context,
            // instead of queueing bytes.
            SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).setStepsTarget(
                    InnerAPI.context, biz.getTargetStep()
            );

            if (TextUtils.isEmpty(UserConfig.getInstance().getDerviceName())
                    || TextUtils.isEmpty(UserConfig.getInstance().getDerviceAddress())) {
                WristBand wristBand = SuperBleSDK.createInstance(InnerAPI.context).getWristBand();
                if (wristBand != null) {
                    UserConfig.getInstance().setDerviceName(wristBand.getName());
                    UserConfig.getInstance().setDerviceAddress(wristBand.getAddress());
                    UserConfig.getInstance().save();
                }
            }

            // Passes true for this family, where the first branch passes false.
            Util.setWeatherToWristband(InnerAPI.context, true);

            EventBus.getDefault().post(new BleConnectStatue(true));
            if (!ZeronerApplication.isBackground || TextUtils.isEmpty(V3_userConfig.getInstance().getLastDeviceAddress())) {
                syncSetting();
                SyncData.getInstance().syncDataInfo();
            }
        }


    }

    private void syncSetting() {
        // A clock set back before the last sync time resets lastTime to 0, so the 30-minute check
        // below passes and settings are resent.
        long lastTime = UserConfig.getInstance().getLastSynchronizedTime();
        long currentTime = System.currentTimeMillis();
        LogUtil.d(BluetoothUtil.getDeviceAddress() + "===" + V3_userConfig.getInstance().getLastDeviceAddress());
        if (currentTime < lastTime) {
            lastTime = 0;
        }

        // Settings are resent after 30 * 60 * 1000 = 1,800,000 ms since the last sync, or at once
        // when the connected address differs from the last device address. With 1,200,000 ms
        // elapsed on the same device, nothing is sent. The method does not update the last sync
        // time itself.
        if (currentTime - lastTime >= 30 * 60 * 1000 || !TextUtils.equals(BluetoothUtil.getDeviceAddress(), V3_userConfig.getInstance().getLastDeviceAddress())) {//时间超过30分钟

            if (SuperBleSDK.isZG(InnerAPI.context)) {
                SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).setStride(
                        InnerAPI.context, 55, 85);

                byte[] bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).getHardwareFeatures();//获取手环固件版本信息
                BackgroundThreadManager.getInstance().addWriteData(InnerAPI.context, bytes);

                //添加众格设置目标值
                try {
                    //将目标步数设置给手环
                    if (!TextUtils.isEmpty(UserConfig.getInstance().getTaget_step())) {
                        // Sent only when a goal string is stored. A non-numeric goal throws
                        // NumberFormatException, which the catch below prints, and the alarm
                        // clearing still runs.
                        SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).setStepsTarget(
                                InnerAPI.context, Integer.parseInt(UserConfig.getInstance().getTaget_step()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //每次连接的时候清除手环中的额外单词闹钟
                ZGBaseUtils.clearExtraAlarmSchedule();

            } else {
                // Other devices get shake mode, firmware info, BLE info, sport type and heart-rate
                // parameters queued in this order. Some go in as BleWriteDataTask objects and some
                // through addWriteData.
                WriteDataUtils.writeShakeModeToWrist(InnerAPI.context);

                byte[] bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).getFirmwareInformation();
                BleWriteDataTask task = new BleWriteDataTask(InnerAPI.context, bytes);
                BackgroundThreadManager.getInstance().addTask(task);

                bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).getBle();
                BackgroundThreadManager.getInstance().addWriteData(InnerAPI.context, bytes);

                bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).getSportType();
                task = new BleWriteDataTask(InnerAPI.context, bytes);
                BackgroundThreadManager.getInstance().addTask(task);

                //设置心率相关参数
                bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).setHeartRateParams(0, 0, 1);
                BleWriteDataTask task2 = new BleWriteDataTask(InnerAPI.context, bytes);
                BackgroundThreadManager.getInstance().addTask(task2);
            }
        }

    }

    /**
     * Static and a no-op unless the new-protocol flag is set. When it is set, it queues the BLE
     * parameter command with all six arguments 0 and posts heart data 0.
     */
    public static void setNewConnectProtocol() {
        if (V3_userConfig.getInstance().isNewProtocol()) {
            LogUtil.d_no("设置新的连接协议");
            LogUtil.e("设置新的连接协议");
            byte[] bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).setWristBandBle(0, 0, 0, 0, 0, 0);
            BackgroundThreadManager.getInstance().addWriteData(ZeronerApplication.getInstance(), bytes);
            BluetoothUtil.postHeartData(0);
        }
    }
}
