/*
 * Checks whether a named service is running, and schedules or cancels a repeating alarm that
 * starts TimeService. invokeTimerPOIService and cancleAlarmManager build the same intent: same
 * component, same action, request code 0. Because of that, the PendingIntent made for cancelling
 * matches the scheduled one and AlarmManager.cancel removes it. Changing only one side would leave
 * the alarm running.
 */
package com.galnelor.zeroner_pro.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galnelor.zeroner_pro.common.TimeService;

import java.util.List;

public class ServiceUtil {

    /**
     * 判断服务是否运行
     *
     * @return
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 50 running services are examined. A match is a substring of the class
        // name, so a short name can also match other services.
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(50);
        if (runningService == null || runningService.size() < 1) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().contains(
                    serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }
    /**
     * AlarmManager方式
     */
    public static void invokeTimerPOIService(Context ctx) {
        PendingIntent sender = null;
        Intent intent = new Intent(ctx, TimeService.class);
        String action="com.kunket.healthy.version_v3.ACTION_TIME_SERVICE";
        intent.setAction(action);
        try {
            sender = PendingIntent.getService(ctx, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 0 is RTC_WAKEUP: the alarm fires first at the current time and then roughly every
        // 15 seconds. Because it is inexact, the system may deliver it later or batch it with
        // other alarms.
        AlarmManager am = (AlarmManager) ctx.getSystemService(
                Context.ALARM_SERVICE);
        // 开启闹钟， 每15秒执行一次
        am.setInexactRepeating(0,
                System.currentTimeMillis(),
                15*1000,
                sender);
    }

    public static void cancleAlarmManager(Context context) {
        Intent intent = new Intent(context, TimeService.class);
        String action="com.kunket.healthy.version_v3.ACTION_TIME_SERVICE";
        intent.setAction(action);
        // FLAG_UPDATE_CURRENT with the same intent and request code returns a PendingIntent equal
        // to the scheduled one, which is what cancel needs.
        PendingIntent sender = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

}
