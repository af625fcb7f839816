// Stand-in for the band SDK written from the app's calls: the SDK type, the scan, and the link to a band (no radio: see BandStandIn).
package com.zeroner.blemidautumn.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.bugly.crashreport.inner.InnerAPI;
import com.zeroner.blemidautumn.Constants;
import com.zeroner.blemidautumn.bean.WristBand;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

/**
 * SDK types kept by setSDKType: 0 (none chosen) and 1 are the band's own protocol, 2 MediaTek,
 * 3 ZG. Band data broadcasts carry 1, 2 or 3 as their SDK type.
 * The link: connect() announces a connection attempt and succeeds only for a band registered in
 * BandStandIn; the scan reports the registered bands. Commands queued in BackgroundThreadManager
 * are written while the link is up.
 */
public class SuperBleSDK {
    public static final int SDK_TYPE_IWOWN = 1;
    public static final int SDK_TYPE_MTK = 2;
    public static final int SDK_TYPE_ZG = 3;

    private static SuperBleSDK instance;
    private static final SendBluetoothCmdImpl CMD = new SendBluetoothCmdImpl();

    private Context context;
    private volatile WristBand wristBand;
    private volatile boolean scanning;
    private volatile boolean connected;
    private volatile boolean needReconnect = true;

    public static synchronized SuperBleSDK createInstance(Context context) {
        if (instance == null) {
            instance = new SuperBleSDK();
        }
        if (context != null) {
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    public static SendBluetoothCmdImpl getSDKSendBluetoothCmdImpl(Context context) {
        createInstance(context);
        return CMD;
    }

    public static boolean isIown(Context context) {
        int type = BleFactory.readSdkType(context);
        return type == 0 || type == SDK_TYPE_IWOWN;
    }

    public static boolean isMtk(Context context) {
        return BleFactory.readSdkType(context) == SDK_TYPE_MTK;
    }

    public static boolean isZG(Context context) {
        return BleFactory.readSdkType(context) == SDK_TYPE_ZG;
    }

    /** The SDK type band data arrives with for the type now set: 1, 2 or 3. */
    public static int dataSdkType(Context context) {
        return isMtk(context) ? SDK_TYPE_MTK : isZG(context) ? SDK_TYPE_ZG : SDK_TYPE_IWOWN;
    }

    public void setSDKType(Context context, int type) {
        BleFactory.saveSdkType(context != null ? context : context(), type);
    }

    public WristBand getWristBand() {
        return wristBand;
    }

    /** The band connect() links to; null forgets it. */
    public void setWristBand(WristBand wristBand) {
        this.wristBand = wristBand;
    }

    /** Reports every band registered in BandStandIn, and later ones as they are added, until stopScan. */
    public void startScan() {
        scanning = true;
        for (WristBand band : BandStandIn.getBands()) {
            reportScanResult(band);
        }
    }

    public void stopScan() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Announces the attempt (ON_PRE_CONNECT); when the chosen band is registered the link comes up
     * (ON_CONNECT_STATUE true, then ON_BLUETOOTH_INIT) and queued commands are written. An
     * unregistered band never answers.
     */
    public void connect() {
        WristBand band = wristBand;
        if (band == null || connected) return;
        send(new Intent(Constants.Action.ON_PRE_CONNECT));
        if (!BandStandIn.isRegistered(band.getAddress())) return;
        connected = true;
        send(new Intent(Constants.Action.ON_CONNECT_STATUE).putExtra(Constants.Extra.CONNECTED, true));
        send(new Intent(Constants.Action.ON_BLUETOOTH_INIT));
        BackgroundThreadManager.getInstance().schedule();
    }

    /** Drops the link (ON_CONNECT_STATUE false); the chosen band is kept. */
    public void disconnect() {
        if (!connected) return;
        connected = false;
        send(new Intent(Constants.Action.ON_CONNECT_STATUE).putExtra(Constants.Extra.CONNECTED, false));
    }

    /** Drops the link, forgets the band and empties the command queue. */
    public void unbind() {
        disconnect();
        wristBand = null;
        BackgroundThreadManager.getInstance().clearQueue();
    }

    public boolean isConnected() {
        return connected;
    }

    public void setNeedReconnect(boolean needReconnect) {
        this.needReconnect = needReconnect;
    }

    /**
     * Writes one command to the band (called by the write task): records it in BandStandIn and
     * sends CHARACTERISTIC_WRITE and BLE_COMMON_SEND with the bytes. The band drops the link after
     * an unbind command.
     */
    public void write(byte[] data) {
        BandStandIn.record(data);
        send(new Intent(Constants.Action.CHARACTERISTIC_WRITE).putExtra(Constants.Extra.DATA, data));
        send(new Intent(Constants.Action.BLE_COMMON_SEND).putExtra(Constants.Extra.DATA, data));
        if (SendBluetoothCmdImpl.commandId(data) == SendBluetoothCmdImpl.CMD_UNBIND) {
            disconnect();
        }
    }

    void reportScanResult(WristBand band) {
        if (!scanning) return;
        send(new Intent(Constants.Action.ON_SCAN_RESULT)
                .putExtra(Constants.Extra.NAME, band.getName())
                .putExtra(Constants.Extra.ADDRESS, band.getAddress()));
    }

    /** Forgets the link state without broadcasting (BandStandIn.reset). */
    void resetState() {
        connected = false;
        scanning = false;
        wristBand = null;
        needReconnect = true;
        context = null;
    }

    Context context() {
        return context != null ? context : InnerAPI.context;
    }

    void send(Intent intent) {
        Context c = context();
        if (c != null) {
            LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
        }
    }
}
