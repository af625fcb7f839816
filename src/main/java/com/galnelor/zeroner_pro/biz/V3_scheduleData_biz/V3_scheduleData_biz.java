package com.galnelor.zeroner_pro.biz.V3_scheduleData_biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnelor.zeroner_pro.SQLiteTable.TB_schedulestatue;
import com.galnelor.zeroner_pro.manager.ScheduleWriteQueueManager;
import com.galnelor.zeroner_pro.moldel.UserConfig;

import org.litepal.crud.DataSupport;

import java.util.Calendar;
import java.util.List;

/**
 * The user's schedules in TB_schedulestatue (month 1 to 12), the schedule caps (total and per
 * day), and the receiver of the band's broadcasts that the schedule screen registers; it hands
 * them to the ScheduleWriteQueueManager.
 */
public class V3_scheduleData_biz {

    /** Schedules the band keeps in all, until setMaxSetableNum. */
    public static final int DEFAULT_MAX_SETABLE_NUM = 4;
    /** Schedules allowed on one day. */
    public static final int PERDAY_SETABLE_NUM = 2;

    private static V3_scheduleData_biz instance;

    private int maxSetableNum = DEFAULT_MAX_SETABLE_NUM;
    private ScheduleDataReceiver mScheduleDataReceiver;

    public static synchronized V3_scheduleData_biz getInstance(Context context) {
        if (instance == null) {
            instance = new V3_scheduleData_biz();
        }
        return instance;
    }

    public int getMaxSetableNum() {
        return maxSetableNum;
    }

    public void setMaxSetableNum(int maxSetableNum) {
        this.maxSetableNum = maxSetableNum;
    }

    public int getPerdaySetableNum() {
        return PERDAY_SETABLE_NUM;
    }

    /** Makes a new receiver (the one getmScheduleDataReceiver returns). */
    public void newScheduleDataReceiver() {
        mScheduleDataReceiver = new ScheduleDataReceiver();
    }

    public ScheduleDataReceiver getmScheduleDataReceiver() {
        return mScheduleDataReceiver;
    }

    /** Forgets the receiver; whoever registered it still unregisters it. */
    public void releaseScheduleDataReceiver() {
        mScheduleDataReceiver = null;
    }

    private static String uid() {
        return String.valueOf(UserConfig.getInstance().getNewUID());
    }

    /** The user's schedules, soonest first. */
    public List<TB_schedulestatue> queryAll() {
        return DataSupport.where("UID=?", uid()).order("year, month, day, hour, minute").find(TB_schedulestatue.class);
    }

    /** The user's schedules of the day, by time. */
    public List<TB_schedulestatue> queryDay(int year, int month, int day) {
        return DataSupport.where("UID=? and year=? and month=? and day=?", uid(), String.valueOf(year),
                String.valueOf(month), String.valueOf(day)).order("hour, minute").find(TB_schedulestatue.class);
    }

    public int countAll() {
        return DataSupport.where("UID=?", uid()).count(TB_schedulestatue.class);
    }

    public int countDay(int year, int month, int day) {
        return queryDay(year, month, day).size();
    }

    /** Deletes the user's schedules of the days before today's. */
    public void deleteBefore(Calendar today) {
        String y = String.valueOf(today.get(Calendar.YEAR));
        String m = String.valueOf(today.get(Calendar.MONTH) + 1);
        String d = String.valueOf(today.get(Calendar.DAY_OF_MONTH));
        DataSupport.deleteAll(TB_schedulestatue.class,
                "UID=? and (year<? or (year=? and month<?) or (year=? and month=? and day<?))",
                uid(), y, y, m, y, m, d);
    }

    /** The band's broadcasts (link state, commands written, data) for the schedule writes. */
    public static class ScheduleDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ScheduleWriteQueueManager.getInstance().onBandBroadcast(intent);
        }
    }
}
