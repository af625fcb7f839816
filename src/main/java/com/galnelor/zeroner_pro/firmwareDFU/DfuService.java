/*
 * Each start reads the whole firmware file into memory on its own thread and splits it into at
 * most PACKETS slices. It hands the slices to BandStandIn.firmwarePacket in order, with their byte
 * offsets, then asks BandStandIn.firmwareDone to accept the image. Every step is announced through
 * progress or error, and a run ends at its first error broadcast with no completion after it.
 * mAborted is the only state shared between the main thread and the worker: onDestroy raises it,
 * and the loop checks it before each packet.
 */
package com.galnelor.zeroner_pro.firmwareDFU;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.galnelor.zeroner_pro.service.HardwareUpdateService;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Writes a firmware file to the band in its update (DFU) mode, on a worker thread: the band is the
 * band stand-in, which takes the file packet by packet at the address given. Extras (the Nordic DFU
 * names): EXTRA_DEVICE_ADDRESS, EXTRA_FILE_PATH, EXTRA_FILE_TYPE. The run is reported with the
 * Nordic DFU local broadcasts: BROADCAST_PROGRESS with EXTRA_DATA -1 connecting, -2 starting, then
 * 0 to 100 percent written, -4 validating, -5 disconnecting, -6 completed (-7 when stopped
 * midway); BROADCAST_ERROR with an ERROR_* code in EXTRA_DATA.
 */
public class DfuService extends Service {

    public static final String BROADCAST_PROGRESS = "no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS";
    public static final String BROADCAST_ERROR = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR";
    public static final String EXTRA_DATA = "no.nordicsemi.android.dfu.extra.EXTRA_DATA";
    public static final String EXTRA_PART_CURRENT = "no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT";
    public static final String EXTRA_PARTS_TOTAL = "no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL";
    public static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_FILE_PATH = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH";
    public static final String EXTRA_FILE_TYPE = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE";

    public static final int PROGRESS_CONNECTING = -1;
    public static final int PROGRESS_STARTING = -2;
    public static final int PROGRESS_VALIDATING = -4;
    public static final int PROGRESS_DISCONNECTING = -5;
    public static final int PROGRESS_COMPLETED = -6;
    public static final int PROGRESS_ABORTED = -7;

    /** No band answers at the address, or it went away midway. */
    public static final int ERROR_DEVICE_DISCONNECTED = 0x1000;
    public static final int ERROR_FILE_NOT_FOUND = 0x1001;
    /** The band did not accept the image. */
    public static final int ERROR_FILE_INVALID = 0x1003;
    public static final int ERROR_FILE_IO_EXCEPTION = 0x1004;

    private static final int NOTIFICATION_ID = 3102;
    /**
     * The image is cut into at most this many packets, and update derives the packet size from it.
     */
    private static final int PACKETS = 20;

    /**
     * volatile so the worker thread sees the flag that onDestroy sets on the main thread.
     */
    private volatile boolean mAborted;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The foreground notification goes up on every start, before the intent is checked.
        HardwareUpdateService.showForeground(this, NOTIFICATION_ID);
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        mAborted = false;
        final String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        final String path = intent.getStringExtra(EXTRA_FILE_PATH);
        LogUtil.file("DFU " + getClass().getSimpleName() + " address " + address + " file " + path
                + " type " + intent.getIntExtra(EXTRA_FILE_TYPE, 0));
        new Thread(new Runnable() {
            @Override
            public void run() {
                update(address, path);
                // stopSelf(startId) leaves the service running if a later start arrived in the
                // meantime.
                stopSelf(startId);
            }
        }, "firmware-dfu").start();
        return START_NOT_STICKY;
    }

    private void update(String address, String path) {
        progress(PROGRESS_CONNECTING);
        // A null path, a missing file or a directory all report ERROR_FILE_NOT_FOUND, after
        // PROGRESS_CONNECTING has already gone out.
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            error(ERROR_FILE_NOT_FOUND);
            return;
        }
        byte[] image;
        try {
            image = read(file);
        } catch (IOException e) {
            error(ERROR_FILE_IO_EXCEPTION);
            return;
        }
        progress(PROGRESS_STARTING);
        // The packet size is the image length divided by PACKETS, rounded up, and at least 1.
        // Example: 1001 bytes give (1001 + 19) / 20 = 51, so 19 packets of 51 and a last one of
        // 32. An empty image sends no packets and goes straight to validation.
        int size = Math.max(1, (image.length + PACKETS - 1) / PACKETS);
        int lastPercent = -1;
        for (int offset = 0; offset < image.length; offset += size) {
            // Stopping is noticed only between packets, so a packet already being written finishes
            // first.
            if (mAborted) {
                progress(PROGRESS_ABORTED);
                return;
            }
            // The last packet is cut short at the end of the image.
            byte[] packet = Arrays.copyOfRange(image, offset, Math.min(image.length, offset + size));
            if (!BandStandIn.firmwarePacket(address, offset, packet)) {
                error(ERROR_DEVICE_DISCONNECTED);
                return;
            }
            // The product is taken in long so that large images cannot overflow int. With 1001
            // bytes the first packet gives 51 * 100 / 1001 = 5, and the last always gives 100.
            int percent = (int) ((offset + packet.length) * 100L / image.length);
            if (percent != lastPercent) {
                lastPercent = percent;
                progress(percent);
            }
        }
        progress(PROGRESS_VALIDATING);
        if (!BandStandIn.firmwareDone(address)) {
            error(ERROR_FILE_INVALID);
            return;
        }
        // Disconnecting and completed go out back to back, with no call to the band between them.
        progress(PROGRESS_DISCONNECTING);
        progress(PROGRESS_COMPLETED);
    }

    private static byte[] read(File file) throws IOException {
        // The buffer is sized from the file length up front. read may return fewer bytes per call,
        // so the loop keeps reading until the buffer is full.
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                // End of stream before the buffer is full means the file has fewer bytes than its
                // length said, and this reaches update as ERROR_FILE_IO_EXCEPTION.
                if (r < 0) {
                    throw new IOException("short read " + file);
                }
                n += r;
            }
        } finally {
            in.close();
        }
        return data;
    }

    private void progress(int data) {
        Intent intent = new Intent(BROADCAST_PROGRESS);
        intent.putExtra(EXTRA_DATA, data);
        // The whole image is always reported as part 1 of 1.
        intent.putExtra(EXTRA_PART_CURRENT, 1);
        intent.putExtra(EXTRA_PARTS_TOTAL, 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void error(int code) {
        LogUtil.file("DFU error " + code);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_ERROR).putExtra(EXTRA_DATA, code));
    }

    @Override
    public void onDestroy() {
        // Raising the flag lets a running loop end with PROGRESS_ABORTED at its next packet, while
        // a run already past the loop still finishes.
        mAborted = true;
        stopForeground(true);
        super.onDestroy();
    }
}
