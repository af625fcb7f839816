package com.galnelor.zeroner_pro.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnelor.zeroner_pro.SQLiteTable.TB_Alarmstatue;
import com.galnelor.zeroner_pro.SQLiteTable.TB_schedulestatue;
import com.galnelor.zeroner_pro.biz.DeviceSettingsBiz;
import com.galnelor.zeroner_pro.biz.V3_scheduleData_biz.V3_scheduleData_biz;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.util.BaseUtils;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The alarms (TB_Alarmstatue, slots 0 to BaseUtils.getMaxAlarmNum() - 1) and the user's schedules
 * (TB_schedulestatue), stored and written to the band: an alarm to its slot, the schedules as the
 * band's schedule slots (the coming ones, soonest first, the rest cleared). A ZG band gets the
 * commands straight away; any other band gets them as jobs of the ScheduleWriteQueueManager,
 * whose outcome goes to the listener set here. Kept here: the band the data was last fully written
 * to (a different band bound now is a "changed device") and whether the last job went through.
 */
public class ScheduleManager implements ScheduleWriteQueueManager.QueueManagerResult {

    /** Feature type of schedules in the band's feature table. */
    public static final int FEATURE_SCHEDULE = 16;
    /** Schedule slots of a ZG band. */
    public static final int ZG_MAX_SCHEDULE = 4;

    private static final String PREFS = "schedule_manager";
    private static final String KEY_DEVICE = "written_device";
    private static final String KEY_LAST_DATA_OK = "last_data_ok";

    private static ScheduleManager instance;

    private ScheduleWriteQueueManager.QueueManagerResult mQueueManagerResult;

    public static synchronized ScheduleManager getInstance() {
        if (instance == null) {
            instance = new ScheduleManager();
            ScheduleWriteQueueManager.getInstance().setQueueManagerResult(instance);
        }
        return instance;
    }

    private Context context() {
        return ZeronerApplication.getContext();
    }

    private SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private V3_scheduleData_biz biz() {
        return V3_scheduleData_biz.getInstance(context());
    }

    private boolean isZG() {
        return SuperBleSDK.isZG(context());
    }

    private SendBluetoothCmdImpl cmd() {
        return SuperBleSDK.getSDKSendBluetoothCmdImpl(context());
    }

    public void setQueueManagerResult(ScheduleWriteQueueManager.QueueManagerResult result) {
        mQueueManagerResult = result;
    }

    @Override
    public void onResult(int result, int state) {
        boolean data = state == ScheduleWriteQueueManager.STATE_ALARM || state == ScheduleWriteQueueManager.STATE_SCHEDULE
                || state == ScheduleWriteQueueManager.STATE_SYNC;
        if (data) {
            boolean ok = result == ScheduleWriteQueueManager.RESULT_SUCCESS;
            prefs().edit().putBoolean(KEY_LAST_DATA_OK, ok).apply();
            if (ok) {
                markWritten(state == ScheduleWriteQueueManager.STATE_SYNC);
            }
        }
        if (mQueueManagerResult != null) {
            mQueueManagerResult.onResult(result, state);
        }
    }

    // ------------------------------------------------------------------ device

    /**
     * Without the band's model (its device information never arrived) a band other than ZG that
     * is connected is asked for it (STATE_READ_INFO).
     */
    public void readDeviceInfoFromTB() {
        if (!isZG() && BluetoothUtil.isConnected() && TextUtils.isEmpty(UserConfig.getInstance().getDeviceModel())) {
            startReadDeviceInfo();
        }
    }

    /** Asks the band for its device information: 0 when asked, 1 with the link down. */
    public int startReadDeviceInfo() {
        if (!BluetoothUtil.isConnected()) {
            return 1;
        }
        List<byte[]> commands = new ArrayList<byte[]>();
        commands.add(cmd().getFirmwareInformation());
        ScheduleWriteQueueManager.getInstance().addJob(context(), ScheduleWriteQueueManager.STATE_READ_INFO, commands);
        return 0;
    }

    /** A ZG band keeps schedules; another band when its model's feature table lists them. */
    public boolean getIsSupportSchedule() {
        return isZG() || DeviceSettingsBiz.getInstance().supportSomeSetting(FEATURE_SCHEDULE);
    }

    public void newScheduleDataReceiver() {
        biz().newScheduleDataReceiver();
    }

    public boolean getScheduleDataReceiver() {
        return biz().getmScheduleDataReceiver() != null;
    }

    public void relaseScheduleDataReceiver() {
        biz().releaseScheduleDataReceiver();
    }

    /** A band is bound that is not the one the data was last fully written to. */
    public boolean isChangeDevice() {
        String written = prefs().getString(KEY_DEVICE, "");
        String now = BluetoothUtil.getDeviceAddress();
        return !TextUtils.isEmpty(written) && !TextUtils.isEmpty(now) && !written.equals(now);
    }

    /** isChangeDevice, and when onlyZG also a ZG band (the others resync through SyncDataAfterErr). */
    public boolean isChangeDeviceSchedule(boolean onlyZG) {
        return isChangeDevice() && (!onlyZG || isZG());
    }

    /** Records the bound band as the one the data is written to. */
    public void updateIsChangeDevice() {
        markWritten(true);
    }

    private void markWritten(boolean always) {
        String now = BluetoothUtil.getDeviceAddress();
        if (!TextUtils.isEmpty(now) && (always || TextUtils.isEmpty(prefs().getString(KEY_DEVICE, "")))) {
            prefs().edit().putString(KEY_DEVICE, now).apply();
        }
    }

    /** The last job of alarms or schedules went through (true before any). */
    public boolean isNoNeedUpdateLastScheduleData() {
        return prefs().getBoolean(KEY_LAST_DATA_OK, true);
    }

    /** Writes every alarm slot and schedule slot again: 0 when started, 1 with the link down. */
    public int SyncDataAfterErr() {
        if (!BluetoothUtil.isConnected()) {
            return 1;
        }
        List<byte[]> commands = new ArrayList<byte[]>();
        List<TB_Alarmstatue> alarms = getAllAlarmData();
        for (int i = 0; i < BaseUtils.getMaxAlarmNum(); i++) {
            TB_Alarmstatue alarm = null;
            for (TB_Alarmstatue a : alarms) {
                if (a.getAc_Idx() == i) {
                    alarm = a;
                }
            }
            commands.add(alarm == null ? clearAlarmCommand(i) : alarmCommand(alarm));
        }
        commands.addAll(scheduleCommands());
        send(ScheduleWriteQueueManager.STATE_SYNC, commands);
        return 0;
    }

    public void clearBusyWrite() {
        ScheduleWriteQueueManager.getInstance().clearBusyWrite();
    }

    private void send(int state, List<byte[]> commands) {
        if (isZG()) {
            for (byte[] command : commands) {
                BackgroundThreadManager.getInstance().addWriteData(context(), command);
            }
            markWritten(state == ScheduleWriteQueueManager.STATE_SYNC);
        } else {
            ScheduleWriteQueueManager.getInstance().addJob(context(), state, commands);
        }
    }

    private List<byte[]> one(byte[] command) {
        List<byte[]> list = new ArrayList<byte[]>();
        list.add(command);
        return list;
    }

    // ------------------------------------------------------------------ alarms

    public List<TB_Alarmstatue> getAllAlarmData() {
        return DataSupport.where("ac_Idx<?", String.valueOf(BaseUtils.getMaxAlarmNum())).order("ac_Idx")
                .find(TB_Alarmstatue.class);
    }

    /** The lowest free alarm slot, or -1 when every slot holds an alarm. */
    public int isAddAlarm() {
        List<TB_Alarmstatue> alarms = getAllAlarmData();
        for (int i = 0; i < BaseUtils.getMaxAlarmNum(); i++) {
            boolean used = false;
            for (TB_Alarmstatue alarm : alarms) {
                used |= alarm.getAc_Idx() == i;
            }
            if (!used) {
                return i;
            }
        }
        return -1;
    }

    /** A new alarm, switched on, in slot id. */
    public void addAlarm(int id, byte week, int hour, int minute, String item, String remind, int mode, int num) {
        editAlarm(id, week, hour, minute, item, remind, true, mode, num);
    }

    /** Stores the alarm of slot id (repeat days in conf's low byte) and writes it. */
    public void editAlarm(int id, int conf, int hour, int minute, String item, String remind, boolean isOpen,
                          int mode, int num) {
        TB_Alarmstatue alarm = new TB_Alarmstatue();
        alarm.setAc_Idx(id);
        alarm.setAc_Conf(conf & 0xFF);
        alarm.setAc_Hour(hour);
        alarm.setAc_Minute(minute);
        alarm.setAc_String(item);
        alarm.setOpenState(isOpen ? 1 : 0);
        alarm.setZg_mode(mode);
        alarm.setZg_number(num);
        alarm.saveOrUpdate("ac_Idx=?", String.valueOf(id));
        send(ScheduleWriteQueueManager.STATE_ALARM, one(alarmCommand(alarm)));
    }

    /** Deletes the alarm of slot id and clears the slot on the band. */
    public void deleteAlarm(int id) {
        DataSupport.deleteAll(TB_Alarmstatue.class, "ac_Idx=?", String.valueOf(id));
        send(ScheduleWriteQueueManager.STATE_ALARM, one(clearAlarmCommand(id)));
    }

    private byte[] alarmCommand(TB_Alarmstatue a) {
        if (isZG()) {
            return cmd().setAlarm(a.getAc_Idx(), a.getOpenState(), a.getAc_Conf(), a.getAc_Hour(), a.getAc_Minute(),
                    a.getZg_mode(), a.getZg_number());
        }
        return cmd().setAlarm(a.getAc_Idx(), a.getOpenState(), a.getAc_Conf(), a.getAc_Hour(), a.getAc_Minute(),
                a.getZg_mode(), a.getZg_number(), a.getAc_String());
    }

    private byte[] clearAlarmCommand(int id) {
        return isZG() ? cmd().setAlarm(id, 0, 0, 0, 0, 0, 0) : cmd().setAlarm(id, 0, 0, 0, 0, 0, 0, "");
    }

    // ------------------------------------------------------------------ schedules

    public int getMaxSetableNum() {
        return biz().getMaxSetableNum();
    }

    public int getPerdaySetableNum() {
        return biz().getPerdaySetableNum();
    }

    /**
     * Whether a schedule may be added on the day (month 1 to 12): 0 yes; 3 a ZG band holds
     * ZG_MAX_SCHEDULE already; 1 the total cap is reached; 2 the day's cap is reached.
     */
    public int isAddSchedule(int year, int month, int day) {
        int total = biz().countAll();
        if (isZG() && total >= ZG_MAX_SCHEDULE) {
            return 3;
        }
        if (total >= getMaxSetableNum()) {
            return 1;
        }
        if (biz().countDay(year, month, day) >= getPerdaySetableNum()) {
            return 2;
        }
        return 0;
    }

    public List<TB_schedulestatue> getSelectedDayScheduleData(int year, int month, int day) {
        return biz().queryDay(year, month, day);
    }

    /** Deletes the user's schedules of the days before today (the band's slots are left). */
    public void deleteScheduleBefore() {
        biz().deleteBefore(Calendar.getInstance());
    }

    public void addSchedule(int year, int month, int day, int hour, int minute, String item, String remind,
                            int mode, int num) {
        TB_schedulestatue schedule = new TB_schedulestatue();
        fill(schedule, year, month, day, hour, minute, item, remind, mode, num);
        schedule.save();
        send(ScheduleWriteQueueManager.STATE_SCHEDULE, scheduleCommands());
    }

    public void editSchedule(int id, int year, int month, int day, int hour, int minute, String item, String remind,
                             int mode, int num) {
        TB_schedulestatue schedule = new TB_schedulestatue();
        fill(schedule, year, month, day, hour, minute, item, remind, mode, num);
        schedule.saveOrUpdate("id=?", String.valueOf(id));
        send(ScheduleWriteQueueManager.STATE_SCHEDULE, scheduleCommands());
    }

    /** Deletes the schedule (by its id) and writes the schedule slots again. */
    public void deleteSchedule(TB_schedulestatue schedule) {
        DataSupport.deleteAll(TB_schedulestatue.class, "id=?", String.valueOf(schedule.getId()));
        send(ScheduleWriteQueueManager.STATE_SCHEDULE, scheduleCommands());
    }

    private void fill(TB_schedulestatue s, int year, int month, int day, int hour, int minute, String item,
                      String remind, int mode, int num) {
        s.setUID(String.valueOf(UserConfig.getInstance().getNewUID()));
        s.setYear(year);
        s.setMonth(month);
        s.setDay(day);
        s.setHour(hour);
        s.setMinute(minute);
        s.setText(item);
        s.setRemind(remind);
        s.setZg_mode(mode);
        s.setZg_number(num);
    }

    /** Every schedule slot: the user's coming schedules, soonest first, then cleared slots. */
    private List<byte[]> scheduleCommands() {
        boolean zg = isZG();
        int slots = zg ? ZG_MAX_SCHEDULE : getMaxSetableNum();
        List<TB_schedulestatue> coming = new ArrayList<TB_schedulestatue>();
        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        for (TB_schedulestatue s : biz().queryAll()) {
            calendar.set(s.getYear(), s.getMonth() - 1, s.getDay(), s.getHour(), s.getMinute(), 0);
            if (calendar.getTimeInMillis() >= now && coming.size() < slots) {
                coming.add(s);
            }
        }
        List<byte[]> commands = new ArrayList<byte[]>();
        for (int i = 0; i < slots; i++) {
            TB_schedulestatue s = i < coming.size() ? coming.get(i) : null;
            if (s == null) {
                commands.add(zg ? cmd().setSchedule(i, 0, 0, 0, 0, 0, 0, 0) : cmd().setSchedule(i, 0, 0, 0, 0, 0, 0, 0, ""));
            } else if (zg) {
                commands.add(cmd().setSchedule(i, s.getYear() - 2000, s.getMonth(), s.getDay(), s.getHour(),
                        s.getMinute(), s.getZg_mode(), s.getZg_number()));
            } else {
                commands.add(cmd().setSchedule(i, s.getYear() - 2000, s.getMonth(), s.getDay(), s.getHour(),
                        s.getMinute(), s.getZg_mode(), s.getZg_number(), s.getText()));
            }
        }
        return commands;
    }
}
