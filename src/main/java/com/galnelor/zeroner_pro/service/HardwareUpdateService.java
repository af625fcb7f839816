package com.galnelor.zeroner_pro.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.firmwareDFU.DfuService;
import com.galnelor.zeroner_pro.moldel.FwUpdateInfo;

/**
 * Keeps a firmware update going while its screen is closed: it runs in the foreground and records
 * the update's progress broadcasts in FwUpdateInfo (state 1 with the last progress and its time),
 * which the update screen reads when it is opened again. The end of the update (completed or an
 * error) sets state 0 and stops it.
 */
public class HardwareUpdateService extends Service {

    private static final String CHANNEL = "firmware_update";
    private static final int NOTIFICATION_ID = 3100;

    /** Puts a service of the update in the foreground, as one started with startForegroundService must be. */
    public static void showForeground(Service service, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL,
                    service.getString(R.string.firmwareupdate_version_update), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(service, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(service.getString(R.string.firmwareupdate_version_update))
                .setOngoing(true)
                .build();
        service.startForeground(id, notification);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FwUpdateInfo info = FwUpdateInfo.getInstance();
            int data = intent.getIntExtra(DfuService.EXTRA_DATA, 0);
            if (DfuService.BROADCAST_PROGRESS.equals(intent.getAction()) && data != DfuService.PROGRESS_COMPLETED) {
                if (data >= 0) {
                    info.setState(1);
                    info.setLastProgress(data);
                    info.setLastProgressTime(System.currentTimeMillis());
                    info.save();
                }
            } else {
                info.setState(0);
                info.save();
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(DfuService.BROADCAST_PROGRESS);
        filter.addAction(DfuService.BROADCAST_ERROR);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForeground(this, NOTIFICATION_ID);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        stopForeground(true);
        super.onDestroy();
    }
}
