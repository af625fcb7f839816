package com.galnelor.zeroner_pro.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.zeroner.blemidautumn.bean.WristBand;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;
import com.zeroner.blemidautumn.task.BleWriteDataTask;

/**
 * The link to the band, through the band SDK. The bound band is the one saved in UserConfig
 * (name and address); without an address the app is unbound.
 */
public class BluetoothUtil {

    /** Unix seconds of the last heart rate value of the link, 0 after a disconnect. */
    private static int lastTime;
    /** The last heart rate value posted. */
    private static int heart;

    private static SuperBleSDK sdk() {
        return SuperBleSDK.createInstance(ZeronerApplication.getContext());
    }

    /** Whether the phone has Bluetooth. */
    public static boolean isSupportBT(Context context) {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /** Whether Bluetooth is on. */
    public static boolean isBLTOpen(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void startScan() {
        sdk().startScan();
    }

    public static void stopScan() {
        sdk().stopScan();
    }

    public static boolean isScanning() {
        return sdk().isScanning();
    }

    /** The band the next connect() links to; null forgets it. */
    public static void setWristBand(WristBand wristBand) {
        sdk().setWristBand(wristBand);
    }

    /** Connects to the band saved in UserConfig, or else to the one last set. */
    public static void connect() {
        String address = UserConfig.getInstance().getDerviceAddress();
        WristBand band = sdk().getWristBand();
        if (!TextUtils.isEmpty(address) && (band == null || !address.equals(band.getAddress()))) {
            sdk().setWristBand(new WristBand(UserConfig.getInstance().getDerviceName(), address));
        }
        sdk().connect();
    }

    public static void disconnect() {
        sdk().disconnect();
    }

    public static boolean isConnected() {
        return sdk().isConnected();
    }

    /** Whether the link is brought back after it drops. */
    public static void setNeedReconnect(boolean needReconnect) {
        sdk().setNeedReconnect(needReconnect);
    }

    /** No band is bound (no address saved). */
    public static boolean isUnbind() {
        return TextUtils.isEmpty(UserConfig.getInstance().getDerviceAddress());
    }

    /** The address of the band of the link, else of the saved band. */
    public static String getDeviceAddress() {
        WristBand band = sdk().getWristBand();
        return band != null ? band.getAddress() : UserConfig.getInstance().getDerviceAddress();
    }

    /**
     * Unbinds the band on its side: while connected the unbind command is queued (the band then
     * drops the link); otherwise the SDK forgets the band at once.
     */
    public static void unbindDevice(boolean needReconnect) {
        setNeedReconnect(needReconnect);
        if (isConnected()) {
            Context context = ZeronerApplication.getContext();
            byte[] bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(context).setUnbind();
            BackgroundThreadManager.getInstance().addTask(new BleWriteDataTask(context, bytes, true));
        } else {
            sdk().unbind();
        }
    }

    /** Forgets the band on the app's side: the saved name and address and the SDK's band. */
    public static void unbindDevice() {
        setNeedReconnect(false);
        UserConfig.getInstance().setDerviceAddress("");
        UserConfig.getInstance().setDerviceName("");
        UserConfig.getInstance().save();
        if (isConnected()) {
            sdk().setWristBand(null);
        } else {
            sdk().unbind();
        }
    }

    /** The band did not drop the link after an unbind: drop it and forget the band here. */
    public static void disconnectWhenUnbindTimeOut(boolean needReconnect) {
        setNeedReconnect(needReconnect);
        sdk().unbind();
    }

    public static void setLastTime(int time) {
        lastTime = time;
    }

    /** Records a heart rate value of the link (0 clears it) with the time it came. */
    public static void postHeartData(int value) {
        heart = value;
        lastTime = (int) (System.currentTimeMillis() / 1000L);
    }
}
