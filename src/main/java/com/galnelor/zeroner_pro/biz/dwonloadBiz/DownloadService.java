/*
 * Each start command of the firmware type gets its own worker thread. That thread streams the HTTP
 * response into the target file and then stops the service with that command's start id, so the
 * service stops only once the most recently started download has finished. The handler is looked
 * up again from DownloadServiceBiz at each report, so a handler that is set or cleared midway
 * takes effect from the next report. A short or failed download deletes the partial file before
 * failure is reported.
 */
package com.galnelor.zeroner_pro.biz.dwonloadBiz;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.galnelor.zeroner_pro.service.HardwareUpdateService;
import com.galnelor.zeroner_pro.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a file on a worker thread. Extras: "type" (1: the band's firmware), "path" (the URL the
 * server gave) and "fileName", saved as Zeroner/fileName on the external storage, where the update
 * screen looks for it. Progress, success and failure go to DownloadServiceBiz's handler; a failed
 * download leaves no file behind.
 */
public class DownloadService extends Service {

    public static final int TYPE_FIRMWARE = 1;
    private static final int NOTIFICATION_ID = 3101;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        HardwareUpdateService.showForeground(this, NOTIFICATION_ID);
        // A null intent, or any type but 1 (0 when the extra is missing), ends this start without
        // downloading.
        if (intent == null || intent.getIntExtra("type", 0) != TYPE_FIRMWARE) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String path = intent.getStringExtra("path");
        final File file = new File(Environment.getExternalStorageDirectory(), "Zeroner/" + intent.getStringExtra("fileName"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(path, file);
                stopSelf(startId);
            }
        }, "firmware-download").start();
        return START_NOT_STICKY;
    }

    private void download(String path, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            // Any code below 400 goes on to read the body, and an error code returns before the
            // file is opened.
            if (code >= 400) {
                failure("HTTP " + code, code);
                return;
            }
            // getContentLength gives -1 when the server sends no length, and a non-positive total
            // turns off both percent progress and the length check below.
            long total = conn.getContentLength();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            // false truncates any earlier file of the same name instead of appending to it.
            OutputStream out = new FileOutputStream(file, false);
            long count = 0;
            int lastPercent = -1;
            try {
                if (total > 0) {
                    loading(0, total);
                }
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    count += n;
                    // Intermediate progress goes out once per whole-percent change and never for
                    // the last chunk, which the final loading(count, count) covers. Example: total
                    // 10000 with 4096-byte reads reports 4096 (40%) and 8192 (81%), then skips
                    // 10000. With no length, count < total never holds, so only the final report
                    // is sent.
                    int percent = total > 0 ? (int) (count * 100 / total) : -1;
                    if (percent != lastPercent && count < total) {
                        lastPercent = percent;
                        loading(count, total);
                    }
                }
            } finally {
                // Closing in finally releases the file before it may be deleted below or in the
                // catch.
                out.close();
                in.close();
            }
            // An empty body, or one whose size differs from the announced length (say 9000 of
            // 10000), counts as failure, so no partial image is kept.
            if (count == 0 || (total > 0 && count != total)) {
                file.delete();
                failure("incomplete file: " + count + " of " + total, -1);
                return;
            }
            // Passing count as the total lets listeners see 100% even when the length was unknown.
            loading(count, count);
            LogUtil.file("固件下载完成 " + file.getPath() + " " + count);
            CallbackHandler handler = DownloadServiceBiz.getInstance().getmHandler();
            if (handler != null) {
                handler.sendSuccess();
            }
        } catch (Exception e) {
            // Any exception, including a missing folder surfacing when the file is opened, removes
            // what was written and reports code -1.
            file.delete();
            failure(String.valueOf(e), -1);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void loading(long count, long total) {
        CallbackHandler handler = DownloadServiceBiz.getInstance().getmHandler();
        if (handler != null) {
            handler.sendLoading(count, total);
        }
    }

    private void failure(String msg, int code) {
        CallbackHandler handler = DownloadServiceBiz.getInstance().getmHandler();
        if (handler != null) {
            handler.sendFailure(msg, code);
        }
    }

    @Override
    public void onDestroy() {
        // true also removes the notification put up by showForeground.
        stopForeground(true);
        super.onDestroy();
    }
}
