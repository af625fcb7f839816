/*
 * Runs the command setup after a wristband connects, but only for devices the SDK reports as Iown
 * or MTK. It halts any leftover sync and queues battery, firmware, user profile, time and, when
 * needed, BLE requests on BackgroundThreadManager's write queue. It compares the current address
 * with the last stored one, posts the device-change and connection events, and sets the weather.
 * It then may run syncSetting and start the data sync. ZG devices only get a log line.
 */
package com.galnelor.zeroner_pro.receiver.send_data_handle;

import android.content.Context;
import android.text.TextUtils;

import com.galnelor.zeroner_pro.biz.UserInfoBiz;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.SyncData;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.BleConnectStatue;
import com.galnelor.zeroner_pro.moldel.eventbus.ChangeDeviceEvent;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.util.Util;
import com.library.KLog;
import com.zeroner.blemidautumn.bean.WristBand;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * 给血宝发送数据，基本数据
 */
public class Base_Order_Handler {
    /**
     * Tag passed to LogUtil calls in this class.
     */
    private final static String TAG = Base_Order_Handler.class.getName();

    public static void initOrderSend(Context context)
    {

        if (SuperBleSDK.isIown(context) || SuperBleSDK.isMtk(context))
        {
            KLog.e("licl", "isNewProtocol:" + V3_userConfig.getInstance(context).isNewProtocol());
            int type = Util.ensureCollectorRunning();
            KLog.e("licl", "ensureCollectorRunning:" + type);

            BluetoothUtil.postHeartData(0);
            // A sync left running from an earlier connection, or one still marked as syncing, is
            // stopped before any new commands are queued.
            if (!SyncData.getInstance().isOver() || SyncData.getInstance().isSyncDataInfo())
            {
                SyncData.getInstance().stopSyncDataAll();
            }
            // MTK devices also run MTK_Order_Handler's setup, called before the common commands
            // below are queued.
            if (SuperBleSDK.isMtk(context))
            {
                MTK_Order_Handler.initOrderSend(context);
            }
            // Each request is built as bytes by the SDK command implementation and added to the
            // background write queue, so this method never writes to the band directly.
            byte[] power = SuperBleSDK.getSDKSendBluetoothCmdImpl(context).getBattery();                  // 获取电池电量
            BackgroundThreadManager.getInstance().addWriteData(ZeronerApplication.getInstance(), power);
            byte[] firmwareInfo = SuperBleSDK.getSDKSendBluetoothCmdImpl(context).getFirmwareInformation();
            BackgroundThreadManager.getInstance().addWriteData(context, firmwareInfo);          // 发送固件信息

            UserInfoBiz userInfoBiz = new UserInfoBiz();
            // Age stays 0 if the birthday is missing or can't be parsed. Only the year field
            // before the first dash counts, so a birthday not yet reached this year still adds the
            // full year.
            int age = 0;
            try
            {
                String[] str = userInfoBiz.getBirthdayStr().split("-");
                age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(str[0]);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // Gender 1 maps to true and any other value to false; height and weight are cast to
            // int, dropping any fraction.
            byte[] profileBytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(context).setUserProfile((int) userInfoBiz.getHeight(), (int) userInfoBiz.getWeight(), (userInfoBiz.getGender() == 1) ? true : false, age, userInfoBiz.getTargetStep());
            BackgroundThreadManager.getInstance().addWriteData(ZeronerApplication.getInstance(), profileBytes);

            // A non-empty current address that differs, ignoring case, from the last stored
            // address counts as a device change. It clears selected types, calls clearAllSport,
            // resets the last EPO time to 0 and posts ChangeDeviceEvent(true). Otherwise, an empty
            // address included, false is posted.
            if (!TextUtils.isEmpty(UserConfig.getInstance().getDerviceAddress())
                    && !UserConfig.getInstance().getDerviceAddress().equalsIgnoreCase(V3_userConfig.getInstance(context).getLastDeviceAddress()))
            {
                UserConfig.getInstance().setSelectedTypes("");
                UserConfig.getInstance().save();
                KLog.e("licl", UserConfig.getInstance().getDerviceAddress() + "-" + V3_userConfig.getInstance(context).getLastDeviceAddress());
                SuperBleSDK.getSDKSendBluetoothCmdImpl(context).clearAllSport(context);
                V3_userConfig.getInstance().setLast_epo_time(0L);
                V3_userConfig.getInstance().save(context);
                EventBus.getDefault().post(new ChangeDeviceEvent(true));
            } else
            {
                EventBus.getDefault().post(new ChangeDeviceEvent(false));
            }

            EventBus.getDefault().post(new BleConnectStatue(true));

            LogUtil.syncDataLog("新连接成功, 发现服务", "----------Base Order Handler");
            // If either the name or the address is empty, both are taken from the SDK's WristBand;
            // nothing is saved when no WristBand is returned.
            if (TextUtils.isEmpty(UserConfig.getInstance().getDerviceName()) || TextUtils.isEmpty(UserConfig.getInstance().getDerviceAddress()))
            {
                WristBand wristBand = SuperBleSDK.createInstance(context).getWristBand();
                if (wristBand != null)
                {
                    UserConfig.getInstance().setDerviceName(wristBand.getName());
                    UserConfig.getInstance().setDerviceAddress(wristBand.getAddress());
                    UserConfig.getInstance().save();
                }
            }
            EventBus.getDefault().post(new BleConnectStatue(true));
            byte[] bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(context).getTime();     // get Hardware time
            BackgroundThreadManager.getInstance().addWriteData(ZeronerApplication.getInstance(), bytes);
            // The BLE request is queued only while FmInfoCanClear is empty.
            if (TextUtils.isEmpty(V3_userConfig.getInstance().getFmInfoCanClear()))
            {
                byte[] bleData = SuperBleSDK.getSDKSendBluetoothCmdImpl(context).getBle();
                BackgroundThreadManager.getInstance().addWriteData(context, bleData);
            }
            UserConfig.getInstance().getDeviceModel();
            //天气
            Util.setWeatherToWristband(context, false);

            // 后台连接且已有上次连接的设备时，先不同步数据
            if (!ZeronerApplication.isBackground || TextUtils.isEmpty(V3_userConfig.getInstance(context).getLastDeviceAddress()))
            {
                // syncSetting queues its commands before syncDataInfo starts the data sync.
                syncSetting(context);
                LogUtil.e(TAG, "1");
                LogUtil.syncDataLog("==onCharacteristicWriteData回调后开始同步数据==", TAG);
                KLog.e("licl", "==onCharacteristicWriteData回调后开始同步数据==" );
                SyncData.getInstance().syncDataInfo();
            }
        } else if (SuperBleSDK.isZG(context))
        {
            // ZG devices get no commands here, only this log line; any other device type falls
            // through with nothing done.
            KLog.e("ZG 手环 ---单独设置---- ");
        }
    }

    /**
     * Queues the sport-type and heart-rate parameter commands when the address is non-null and
     * either 30 * 60 * 1000 = 1,800,000 ms have passed since the last sync or the address differs
     * from the last one. For example, a sync 10 minutes ago on the same device queues nothing, but
     * a new device queues both at once.
     */
    private static void syncSetting(Context context)
    {
        long lastSyncTime = UserConfig.getInstance().getLastSynchronizedTime();
        long nowTime = System.currentTimeMillis();
        LogUtil.d(UserConfig.getInstance().getDerviceAddress() + "===" + V3_userConfig.getInstance(context).getLastDeviceAddress());
        KLog.e("licl", UserConfig.getInstance().getDerviceAddress() + "===" + V3_userConfig.getInstance(context).getLastDeviceAddress());
        if (UserConfig.getInstance().getDerviceAddress() != null && (
                nowTime - lastSyncTime >= 30 * 60 * 1000 || !UserConfig.getInstance().getDerviceAddress()
                        .equalsIgnoreCase(V3_userConfig.getInstance(context).getLastDeviceAddress())))
        {
            byte[] data = SuperBleSDK.getSDKSendBluetoothCmdImpl(context).getSportType();
            BackgroundThreadManager.getInstance().addWriteData(context, data);
            byte[] datas = SuperBleSDK.getSDKSendBluetoothCmdImpl(context).setHeartRateParams(0, 0, 1);
            BackgroundThreadManager.getInstance().addWriteData(context, datas);           // 同步心率时间间隔等信息
        }
    }
}
