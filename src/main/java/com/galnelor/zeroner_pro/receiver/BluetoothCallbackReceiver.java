package com.galnelor.zeroner_pro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zeroner.blemidautumn.Constants;
import com.zeroner.blemidautumn.bean.WristBand;

/**
 * Receives the band SDK's local broadcasts (registered with ZeronerApplication.getIntentFilter())
 * and hands each to the callback of its action. Subclasses override the callbacks they need;
 * actions without a callback are ignored here.
 */
public class BluetoothCallbackReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Constants.Action.ON_SCAN_RESULT.equals(action)) {
            onScanResult(new WristBand(intent.getStringExtra(Constants.Extra.NAME),
                    intent.getStringExtra(Constants.Extra.ADDRESS)));
        } else if (Constants.Action.ON_PRE_CONNECT.equals(action)) {
            onPreConnect();
        } else if (Constants.Action.ON_CONNECT_STATUE.equals(action)) {
            connectStatue(intent.getBooleanExtra(Constants.Extra.CONNECTED, false));
        } else if (Constants.Action.ON_BLUETOOTH_INIT.equals(action)) {
            onBluetoothInit();
        } else if (Constants.Action.ON_CHARACTERISTIC_CHANGE.equals(action)) {
            onDataArrived(context, intent.getIntExtra(Constants.Extra.SDK_TYPE, 0),
                    intent.getIntExtra(Constants.Extra.DATA_TYPE, -1), intent.getStringExtra(Constants.Extra.DATA));
        }
    }

    /** A band found by the scan. */
    public void onScanResult(WristBand device) {
    }

    /** A connection attempt has started. */
    public void onPreConnect() {
    }

    /** The link went up (true) or down (false). */
    public void connectStatue(boolean isConnect) {
    }

    /** The link is up and the band ready for commands. */
    public void onBluetoothInit() {
    }

    /** Data from the band: the SDK type it came through (1, 2 or 3), its data type and its JSON. */
    public void onDataArrived(Context context, int ble_sdk_type, int dataType, String data) {
    }
}
