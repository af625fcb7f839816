// Stand-in for the band SDK: what a run or a test hands the SDK in place of a band (no such class in the SDK the app calls).
package com.zeroner.blemidautumn.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zeroner.blemidautumn.Constants;
import com.zeroner.blemidautumn.bean.WristBand;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bands in range (the scan reports them, connect() reaches them), the commands written to the
 * band, and the band's data, delivered as the SDK delivers it.
 */
public class BandStandIn {
    private static final List<WristBand> bands = new ArrayList<WristBand>();
    private static final List<byte[]> written = new ArrayList<byte[]>();
    /** By band address: the firmware image an update is writing, and the last one a band took. */
    private static final Map<String, ByteArrayOutputStream> firmwareWriting = new HashMap<String, ByteArrayOutputStream>();
    private static final Map<String, byte[]> firmware = new HashMap<String, byte[]>();

    /** A band in range; a scan running now reports it at once. */
    public static void addBand(String name, String address) {
        WristBand band = new WristBand(name, address);
        synchronized (bands) {
            bands.remove(band);
            bands.add(band);
        }
        SuperBleSDK.createInstance(null).reportScanResult(band);
    }

    public static void removeBand(String address) {
        synchronized (bands) {
            bands.remove(new WristBand(null, address));
        }
    }

    public static List<WristBand> getBands() {
        synchronized (bands) {
            return new ArrayList<WristBand>(bands);
        }
    }

    public static boolean isRegistered(String address) {
        synchronized (bands) {
            return address != null && bands.contains(new WristBand(null, address));
        }
    }

    /** Every command written to the band, oldest first. */
    public static List<byte[]> getWrittenCommands() {
        synchronized (written) {
            return new ArrayList<byte[]>(written);
        }
    }

    /** The ids (SendBluetoothCmdImpl.CMD_*) of the commands written, oldest first. */
    public static List<Integer> getWrittenCommandIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (byte[] data : getWrittenCommands()) {
            ids.add(SendBluetoothCmdImpl.commandId(data));
        }
        return ids;
    }

    public static void clearWrittenCommands() {
        synchronized (written) {
            written.clear();
        }
    }

    static void record(byte[] data) {
        synchronized (written) {
            written.add(data);
        }
    }

    /**
     * The band a firmware update reaches at address: a registered band at that address, or one in its
     * update mode, which it advertises at its address with the last byte one higher. null if none.
     */
    private static String updateTarget(String address) {
        if (address == null) return null;
        for (WristBand band : getBands()) {
            String own = band.getAddress();
            if (own == null) continue;
            if (own.equalsIgnoreCase(address)) return own;
            int cut = own.lastIndexOf(':');
            try {
                String dfu = own.substring(0, cut + 1) + String.format("%02X", (Integer.parseInt(own.substring(cut + 1), 16) + 1) & 0xFF);
                if (dfu.equalsIgnoreCase(address)) return own;
            } catch (NumberFormatException e) {
                // not a MAC address
            }
        }
        return null;
    }

    /**
     * A firmware update service writes one packet of the image at offset (0 starts a new image);
     * false when no band answers at address.
     */
    public static boolean firmwarePacket(String address, int offset, byte[] packet) {
        String band = updateTarget(address);
        if (band == null) return false;
        synchronized (firmwareWriting) {
            ByteArrayOutputStream image = firmwareWriting.get(band);
            if (offset == 0 || image == null) {
                firmwareWriting.put(band, image = new ByteArrayOutputStream());
            }
            if (image.size() != offset) return false;
            image.write(packet, 0, packet.length);
        }
        return true;
    }

    /** The update service ends the image: the band keeps it as its firmware; false when nothing was written. */
    public static boolean firmwareDone(String address) {
        String band = updateTarget(address);
        if (band == null) return false;
        synchronized (firmwareWriting) {
            ByteArrayOutputStream image = firmwareWriting.remove(band);
            if (image == null || image.size() == 0) return false;
            firmware.put(band, image.toByteArray());
        }
        return true;
    }

    /** The firmware image the band at its own address took in its last completed update, or null. */
    public static byte[] getFirmware(String address) {
        synchronized (firmwareWriting) {
            return address == null ? null : firmware.get(updateTarget(address));
        }
    }

    /** Band data of one type, JSON of the SDK model, sent with the SDK type now set (1, 2 or 3). */
    public static void sendData(Context context, int dataType, String json) {
        sendData(context, SuperBleSDK.dataSdkType(context), dataType, json);
    }

    /** Band data sent as ON_CHARACTERISTIC_CHANGE with SDK_TYPE, DATA_TYPE and DATA. */
    public static void sendData(Context context, int sdkType, int dataType, String json) {
        Context c = context != null ? context : SuperBleSDK.createInstance(null).context();
        Intent intent = new Intent(Constants.Action.ON_CHARACTERISTIC_CHANGE)
                .putExtra(Constants.Extra.SDK_TYPE, sdkType)
                .putExtra(Constants.Extra.DATA_TYPE, dataType)
                .putExtra(Constants.Extra.DATA, json);
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }

    /** The band drops the link (out of range, switched off): ON_CONNECT_STATUE false. */
    public static void dropLink() {
        SuperBleSDK.createInstance(null).disconnect();
    }

    /** Forgets bands, written commands, the queue and the link, without broadcasting. */
    public static void reset() {
        synchronized (bands) {
            bands.clear();
        }
        clearWrittenCommands();
        synchronized (firmwareWriting) {
            firmwareWriting.clear();
            firmware.clear();
        }
        BackgroundThreadManager.getInstance().clearQueue();
        SuperBleSDK.createInstance(null).resetState();
    }
}
