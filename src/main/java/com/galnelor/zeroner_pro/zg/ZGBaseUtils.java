package com.galnelor.zeroner_pro.zg;

import android.content.Context;

import com.galnelor.zeroner_pro.SQLiteTable.TB_Alarmstatue;
import com.galnelor.zeroner_pro.SQLiteTable.TB_schedulestatue;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.util.BaseUtils;
import com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The ZG band (SDK type 3): which SDK is in use, and the settings, alarms and schedules that a ZG
 * band takes as commands of their own (the other bands take their settings as one block). Every
 * command is queued for the band.
 */
public class ZGBaseUtils {

    /** A ZG band keeps this many schedules. */
    private static final int MAX_SCHEDULE = 4;

    public static boolean isZG() {
        return SuperBleSDK.isZG(ZeronerApplication.getContext());
    }

    public static boolean isIwown() {
        return SuperBleSDK.isIown(ZeronerApplication.getContext());
    }

    /** Automatic heart rate on (1) or off (0), measured from startHour to endHour. */
    public static void setAutoHeart(Context context, int on, int startHour, int endHour) {
        write(context, cmd(context).setAutoHeart(on, startHour, endHour));
    }

    /** Wrist-raise lighting on (1) or off (0), active from start to end (hours). */
    public static void setGesture(Context context, int on, int start, int end) {
        write(context, cmd(context).setGesture(on, start, end));
    }

    /** 0 shows 24-hour time, 1 12-hour time. */
    public static void setTimeDisplay(Context context, int mode) {
        write(context, cmd(context).setTimeDisplay(mode));
    }

    /** 0 metric, 1 English units. */
    public static void setUnit(Context context, int unit) {
        write(context, cmd(context).setUnit(unit));
    }

    /** 0 Celsius, 1 Fahrenheit. */
    public static void setTemperatureUnit(Context context, int unit) {
        write(context, cmd(context).setTemperatureUnit(unit));
    }

    /** Heart rate alarm: mode 2 on, 0 off, with its upper and lower bounds (bpm). */
    public static void setHeartAlarm(Context context, int mode, int high, int low) {
        write(context, cmd(context).setHeartAlarm(mode, high, low));
    }

    public static void setLanguage(Context context, int language) {
        write(context, cmd(context).setLanguage(language));
    }

    /**
     * Writes every stored alarm to its slot and the user's coming schedules (the first four) to
     * the schedule slots, then clears the slots left over.
     */
    public static void updateAlarmAndSchedule(Context context) {
        for (TB_Alarmstatue alarm : alarms()) {
            write(context, cmd(context).setAlarm(alarm.getAc_Idx(), alarm.getOpenState(), alarm.getAc_Conf(),
                    alarm.getAc_Hour(), alarm.getAc_Minute(), alarm.getZg_mode(), alarm.getZg_number()));
        }
        List<TB_schedulestatue> schedules = comingSchedules();
        for (int i = 0; i < schedules.size(); i++) {
            TB_schedulestatue s = schedules.get(i);
            write(context, cmd(context).setSchedule(i, s.getYear() - 2000, s.getMonth(), s.getDay(),
                    s.getHour(), s.getMinute(), s.getZg_mode(), s.getZg_number()));
        }
        clearExtra(context);
    }

    /**
     * Clears on the band the alarm slots that hold no stored alarm and the schedule slots past the
     * user's coming schedules, so nothing the app no longer has stays on the band.
     */
    public static void clearExtraAlarmSchedule() {
        clearExtra(ZeronerApplication.getContext());
    }

    private static void clearExtra(Context context) {
        List<Integer> used = new ArrayList<Integer>();
        for (TB_Alarmstatue alarm : alarms()) {
            used.add(alarm.getAc_Idx());
        }
        for (int i = 0; i < BaseUtils.getMaxAlarmNum(); i++) {
            if (!used.contains(i)) {
                write(context, cmd(context).setAlarm(i, 0, 0, 0, 0, 0, 0));
            }
        }
        for (int i = comingSchedules().size(); i < MAX_SCHEDULE; i++) {
            write(context, cmd(context).setSchedule(i, 0, 0, 0, 0, 0, 0, 0));
        }
    }

    private static List<TB_Alarmstatue> alarms() {
        return DataSupport.where("ac_Idx<?", "" + BaseUtils.getMaxAlarmNum()).order("ac_Idx").find(TB_Alarmstatue.class);
    }

    /** The user's schedules from now on, soonest first, at most MAX_SCHEDULE. */
    private static List<TB_schedulestatue> comingSchedules() {
        List<TB_schedulestatue> all = DataSupport.where("UID=?", "" + UserConfig.getInstance().getNewUID())
                .order("year, month, day, hour, minute").find(TB_schedulestatue.class);
        List<TB_schedulestatue> coming = new ArrayList<TB_schedulestatue>();
        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        for (TB_schedulestatue s : all) {
            calendar.set(s.getYear(), s.getMonth() - 1, s.getDay(), s.getHour(), s.getMinute(), 0);
            if (calendar.getTimeInMillis() >= now && coming.size() < MAX_SCHEDULE) {
                coming.add(s);
            }
        }
        return coming;
    }

    private static SendBluetoothCmdImpl cmd(Context context) {
        return SuperBleSDK.getSDKSendBluetoothCmdImpl(context);
    }

    private static void write(Context context, byte[] bytes) {
        BackgroundThreadManager.getInstance().addWriteData(context, bytes);
    }
}
