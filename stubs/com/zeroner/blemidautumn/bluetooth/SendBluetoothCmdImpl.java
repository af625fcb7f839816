// Stand-in for the band SDK written from the app's calls: builds the commands written to the band.
package com.zeroner.blemidautumn.bluetooth;

import android.content.Context;

import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Every command is {0x21, 0xFF, id, n, n argument bytes}. A command that asks the band for data
 * has the id of the data type the band answers with (0x00 firmware, 0x01 battery, 0x08 stored-data
 * summary, 0x13 BLE parameters, 0x19 settings, 0x1A sport types, 0x29 day totals, and 0x28, 0x51,
 * 0x53 for stored records, 0x67 a ZG band's hardware information); the upgrade command is {0x21, 0xFF, 0x03, 0x00},
 * the bytes the app waits for before the firmware update.
 */
public class SendBluetoothCmdImpl {
    public static final int CMD_GET_FIRMWARE = 0x00;
    public static final int CMD_GET_BATTERY = 0x01;
    public static final int CMD_UPGRADE = 0x03;
    public static final int CMD_GET_STORED_DATA_INFO = 0x08;
    public static final int CMD_GET_BLE = 0x13;
    public static final int CMD_GET_DEVICE_STATE = 0x19;
    public static final int CMD_GET_SPORT_TYPE = 0x1A;
    public static final int CMD_GET_TOTAL_DATA = 0x29;
    public static final int CMD_SET_TIME = 0x60;
    public static final int CMD_GET_TIME = 0x61;
    public static final int CMD_SET_USER_PROFILE = 0x62;
    public static final int CMD_SET_HEART_RATE_PARAMS = 0x63;
    public static final int CMD_SET_HEART_RATE_WARNING = 0x64;
    public static final int CMD_SET_WRISTBAND_BLE = 0x65;
    public static final int CMD_SET_SPORT_GOAL = 0x66;
    public static final int CMD_GET_HARDWARE_FEATURES = 0x67;
    public static final int CMD_SET_STEPS_TARGET = 0x68;
    public static final int CMD_SET_STRIDE = 0x69;
    public static final int CMD_CLEAR_ALL_SPORT = 0x6A;
    public static final int CMD_UNBIND = 0x6B;
    public static final int CMD_SET_DEVICE_SETTINGS = 0x6C;
    public static final int CMD_SET_WEATHER = 0x6D;
    public static final int CMD_SET_SHAKE_MODE = 0x6E;
    public static final int CMD_ZG_AUTO_HEART = 0x70;
    public static final int CMD_ZG_GESTURE = 0x71;
    public static final int CMD_ZG_TIME_DISPLAY = 0x72;
    public static final int CMD_ZG_UNIT = 0x73;
    public static final int CMD_ZG_TEMPERATURE_UNIT = 0x74;
    public static final int CMD_ZG_HEART_ALARM = 0x75;
    public static final int CMD_ZG_LANGUAGE = 0x76;
    public static final int CMD_ZG_ALARM = 0x77;
    public static final int CMD_ZG_SCHEDULE = 0x78;
    public static final int CMD_SET_ALARM = 0x79;
    public static final int CMD_SET_SCHEDULE = 0x7A;
    public static final int CMD_SEND_MESSAGE = 0x80;
    public static final int CMD_SET_SEDENTARY = 0x81;

    /** The id of a command built here, or -1 for other bytes. */
    public static int commandId(byte[] data) {
        if (data == null || data.length < 4 || data[0] != 0x21 || data[1] != (byte) 0xFF) return -1;
        return data[2] & 0xFF;
    }

    public byte[] getFirmwareInformation() {
        return cmd(CMD_GET_FIRMWARE);
    }

    public byte[] getBattery() {
        return cmd(CMD_GET_BATTERY);
    }

    public byte[] setUpgrade() {
        return cmd(CMD_UPGRADE);
    }

    public byte[] getBle() {
        return cmd(CMD_GET_BLE);
    }

    public byte[] getDeviceStateDate() {
        return cmd(CMD_GET_DEVICE_STATE);
    }

    public byte[] getSportType() {
        return cmd(CMD_GET_SPORT_TYPE);
    }

    public byte[] getStoredDataInfo() {
        return cmd(CMD_GET_STORED_DATA_INFO);
    }

    public byte[] getTotalData() {
        return cmd(CMD_GET_TOTAL_DATA);
    }

    /** Asks for the stored records of one type (0x28, 0x51, 0x53) from start to end, each in 2 bytes. */
    public byte[] getStoredData(int type, int start, int end) {
        return cmd(type, start >> 8, start, end >> 8, end);
    }

    /** Sets the band's clock to the phone's: year - 2000, month, day, hour, minute, second. */
    public byte[] setTime() {
        Calendar c = Calendar.getInstance();
        return cmd(CMD_SET_TIME, c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    public byte[] getTime() {
        return cmd(CMD_GET_TIME);
    }

    public byte[] getHardwareFeatures() {
        return cmd(CMD_GET_HARDWARE_FEATURES);
    }

    public byte[] setUnbind() {
        return cmd(CMD_UNBIND);
    }

    /** Arguments: height, weight, male (1/0), age, then the step goal in 4 bytes (big-endian). */
    public byte[] setUserProfile(int height, int weight, boolean male, int age, int goal) {
        return cmd(CMD_SET_USER_PROFILE, height, weight, male ? 1 : 0, age,
                goal >> 24, goal >> 16, goal >> 8, goal);
    }

    public byte[] setHeartRateParams(int a, int b, int c) {
        return cmd(CMD_SET_HEART_RATE_PARAMS, a, b, c);
    }

    /** Arguments: on (1/0), high, low, then the last two values. */
    public byte[] setHeartRateWarming(boolean on, int high, int low, int a, int b) {
        return cmd(CMD_SET_HEART_RATE_WARNING, on ? 1 : 0, high, low, a, b);
    }

    /** Each of the six values in 2 bytes (big-endian). */
    public byte[] setWristBandBle(int a, int b, int c, int d, int e, int f) {
        return cmd(CMD_SET_WRISTBAND_BLE, a >> 8, a, b >> 8, b, c >> 8, c, d >> 8, d, e >> 8, e, f >> 8, f);
    }

    /** The list's bytes as they are. */
    public byte[] setSportGole(ArrayList<Byte> list) {
        int[] args = new int[list.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = list.get(i);
        }
        return cmd(CMD_SET_SPORT_GOAL, args);
    }

    /** Queues the step goal (4 bytes, big-endian) for writing. */
    public void setStepsTarget(Context context, int steps) {
        BackgroundThreadManager.getInstance().addWriteData(context,
                cmd(CMD_SET_STEPS_TARGET, steps >> 24, steps >> 16, steps >> 8, steps));
    }

    /** Queues the two stride lengths for writing. */
    public void setStride(Context context, int a, int b) {
        BackgroundThreadManager.getInstance().addWriteData(context, cmd(CMD_SET_STRIDE, a, b));
    }

    /** Queues the command that clears the band's stored sport data. */
    public void clearAllSport(Context context) {
        BackgroundThreadManager.getInstance().addWriteData(context, cmd(CMD_CLEAR_ALL_SPORT));
    }

    /** The band's settings, in the order of the 0x19 settings data. */
    public byte[] setDeviceSettings(com.zeroner.blemidautumn.bluetooth.model.IWDevSetting s) {
        return cmd(CMD_SET_DEVICE_SETTINGS, s.getLight(), s.getGesture(), s.getUnit(), s.getIs24Hour(),
                s.getAutoSleep(), s.getBackLightSt(), s.getBackLightEt(), s.getScreen(), s.getLanguage(),
                s.getIsConnectTipOpen(), s.getIs_dd_mm_format(), s.getReverse_light_St(),
                s.getReverse_light_Et(), s.getAutoHr(), s.getIsSmartTrackOpen(), s.getWearingManner());
    }

    /** unit 0 is Celsius, 1 Fahrenheit; the condition's text follows the temperature. */
    public byte[] setWeather(int temperature, int unit, String condition) {
        byte[] text = condition == null ? new byte[0] : condition.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int[] args = new int[2 + text.length];
        args[0] = temperature;
        args[1] = unit;
        for (int i = 0; i < text.length; i++) {
            args[2 + i] = text[i];
        }
        return cmd(CMD_SET_WEATHER, args);
    }

    /** type 0 phone, 1 clock, 2 schedule, 3 SMS, 4 sedentary, 5 heart guide. */
    public byte[] setShakeMode(int type, int mode, int count) {
        return cmd(CMD_SET_SHAKE_MODE, type, mode, count);
    }

    // ZG band (SDK type 3): the settings, alarms and schedules it takes one by one (ZGBaseUtils).

    public byte[] setAutoHeart(int on, int startHour, int endHour) {
        return cmd(CMD_ZG_AUTO_HEART, on, startHour, endHour);
    }

    public byte[] setGesture(int on, int start, int end) {
        return cmd(CMD_ZG_GESTURE, on, start, end);
    }

    public byte[] setTimeDisplay(int mode) {
        return cmd(CMD_ZG_TIME_DISPLAY, mode);
    }

    public byte[] setUnit(int unit) {
        return cmd(CMD_ZG_UNIT, unit);
    }

    public byte[] setTemperatureUnit(int unit) {
        return cmd(CMD_ZG_TEMPERATURE_UNIT, unit);
    }

    public byte[] setHeartAlarm(int mode, int high, int low) {
        return cmd(CMD_ZG_HEART_ALARM, mode, high, low);
    }

    public byte[] setLanguage(int language) {
        return cmd(CMD_ZG_LANGUAGE, language);
    }

    /** Alarm slot index: on (1/0), repeat mask, hour, minute, vibration mode and count; all 0 clears it. */
    public byte[] setAlarm(int index, int on, int repeat, int hour, int minute, int mode, int count) {
        return cmd(CMD_ZG_ALARM, index, on, repeat, hour, minute, mode, count);
    }

    /** Schedule slot index: year - 2000, month, day, hour, minute, vibration mode and count; all 0 clears it. */
    public byte[] setSchedule(int index, int year, int month, int day, int hour, int minute, int mode, int count) {
        return cmd(CMD_ZG_SCHEDULE, index, year, month, day, hour, minute, mode, count);
    }

    // The other bands (SDK types 0 to 2): alarms and schedules as the ZG ones, with the label's UTF-8 bytes last.

    /** Alarm slot index: on (1/0), repeat mask, hour, minute, vibration mode and count, label; all 0 clears it. */
    public byte[] setAlarm(int index, int on, int repeat, int hour, int minute, int mode, int count, String text) {
        return cmd(CMD_SET_ALARM, withText(text, index, on, repeat, hour, minute, mode, count));
    }

    /** Schedule slot index: year - 2000, month, day, hour, minute, vibration mode and count, text; all 0 clears it. */
    public byte[] setSchedule(int index, int year, int month, int day, int hour, int minute, int mode, int count,
                              String text) {
        return cmd(CMD_SET_SCHEDULE, withText(text, index, year, month, day, hour, minute, mode, count));
    }

    private static int[] withText(String text, int... head) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int[] args = java.util.Arrays.copyOf(head, head.length + bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            args[head.length + i] = bytes[i];
        }
        return args;
    }

    /**
     * A phone notification for the band to show: the app it comes from (the app's numbering,
     * MsgPushActivity.APP_*), then the text in UTF-8, cut to 200 bytes.
     */
    public byte[] sendMessage(int app, String text) {
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int[] args = new int[1 + Math.min(bytes.length, 200)];
        args[0] = app;
        for (int i = 1; i < args.length; i++) {
            args[i] = bytes[i - 1];
        }
        return cmd(CMD_SEND_MESSAGE, args);
    }

    /** The sedentary reminder: on (1/0), start and end hour, repeat days (bits 0-6 Monday to Sunday), lunch rest (1/0). */
    public byte[] setSedentary(boolean on, int startHour, int endHour, int week, boolean lunchBreak) {
        return cmd(CMD_SET_SEDENTARY, on ? 1 : 0, startHour, endHour, week, lunchBreak ? 1 : 0);
    }

    private static byte[] cmd(int id, int... args) {
        byte[] data = new byte[4 + args.length];
        data[0] = 0x21;
        data[1] = (byte) 0xFF;
        data[2] = (byte) id;
        data[3] = (byte) args.length;
        for (int i = 0; i < args.length; i++) {
            data[4 + i] = (byte) args[i];
        }
        return data;
    }
}
