// Stand-in for the MediaTek wearable SDK written from the app's calls: the MediaTek link is the band SDK stand-in's link.
package coms.mediatek.wearable;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.zeroner.blemidautumn.bean.WristBand;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;

import java.util.Locale;

public class WearableManager {
    private static WearableManager instance;

    public static synchronized WearableManager getInstance() {
        if (instance == null) {
            instance = new WearableManager();
        }
        return instance;
    }

    /** True while a MediaTek band is connected. */
    public boolean isAvailable() {
        return SuperBleSDK.isMtk(null) && SuperBleSDK.createInstance(null).isConnected();
    }

    /** The chosen band as a BluetoothDevice, or null when there is none. */
    public BluetoothDevice getRemoteDevice() {
        WristBand band = SuperBleSDK.createInstance(null).getWristBand();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (band == null || adapter == null) return null;
        return adapter.getRemoteDevice(band.getAddress().toUpperCase(Locale.US));
    }
}
