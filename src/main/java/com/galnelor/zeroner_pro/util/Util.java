package com.galnelor.zeroner_pro.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.google.gson.Gson;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.bluetooth.model.IWDevSetting;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * App helpers: version, input checks, log files on external storage, band models, and pushing the
 * stored settings and weather to the band.
 */
public class Util {

    private static final String NOTIFICATION_MONITOR = "com.galnelor.zeroner_pro.receiver.NotificationMonitor";
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{6,15}$");
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
    /** Band models with a firmware id (index + 1); 100 is "unknown". */
    private static final String[] MODELS = {"I5", "I5PLUS", "I3MI", "V6", "I6HR", "I6H9", "I6NH", "P1"};
    /** The weather reading (UserConfig weatherTime) last pushed to the band. */
    private static long lastWeatherPushed = -1;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The app's versionName, "" when unknown. */
    public static String getClientVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The app's versionCode, 0 when unknown. */
    public static int getClientVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** True if the text holds a Chinese character. */
    public static boolean hasChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** 6 to 15 digits, optionally after a "+". */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    /** Appends text and a line break to dir/fileName under external storage. */
    public static File write2SDFromString(String dir, String fileName, String text) {
        return write2SDFromInput(dir, fileName, StringTOInputStream(text + "\n"));
    }

    /** Appends text as it is to dir/fileName under external storage. */
    public static File write2SDFromString_1(String dir, String fileName, String text) {
        return write2SDFromInput(dir, fileName, StringTOInputStream(text));
    }

    /** Appends the stream to dir/fileName under external storage; null if it can't be written. */
    public static File write2SDFromInput(String dir, String fileName, InputStream input) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            close(out);
            close(input);
        }
    }

    /** Same as write2SDFromInput; dir may lack its trailing separator. */
    public static File wirteData2File(String dir, String fileName, InputStream input) {
        return write2SDFromInput(dir, fileName, input);
    }

    public static InputStream StringTOInputStream(String text) {
        return new ByteArrayInputStream(String.valueOf(text).getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Checks the notification listener (receiver.NotificationMonitor) that forwards notifications
     * to the band: 4 when the app has no notification access, 2 when the listener runs, 1 when it
     * did not run and has been re-enabled so the system binds it again.
     */
    public static int ensureCollectorRunning() {
        Context context = ZeronerApplication.getContext();
        if (!NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName())) {
            return 4;
        }
        if (ServiceUtil.isServiceRunning(context, NOTIFICATION_MONITOR)) {
            return 2;
        }
        PackageManager pm = context.getPackageManager();
        ComponentName component = new ComponentName(context, NOTIFICATION_MONITOR);
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        return 1;
    }

    /** Local time to Unix seconds; month is 1 to 12. */
    public static int date2TimeStamp(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, 0);
        return (int) (calendar.getTimeInMillis() / 1000L);
    }

    /** A "yyyyMMdd" day to the milliseconds of its local midnight; 0 if it does not parse. */
    public static long dateStr2Stamp(String date) {
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** By band name: 1 for an i5 plus, 2 for a watch, 0 for the other bands. */
    public static int bracelet_type(String deviceName) {
        return braceletType(deviceName);
    }

    /** As bracelet_type, by model. */
    public static int bracelet_type_bymodel(String model) {
        return braceletType(model);
    }

    private static int braceletType(String name) {
        String n = normalize(name);
        if (n.contains("I5PLUS")) {
            return 1;
        }
        if (n.contains("WATCH") || n.startsWith("P1")) {
            return 2;
        }
        return 0;
    }

    /** The firmware model id of a band model (1..8), 100 when the model is unknown. */
    public static int device_model(String model) {
        String n = normalize(model);
        for (int i = MODELS.length - 1; i >= 0; i--) {
            if (n.startsWith(MODELS[i])) {
                return i + 1;
            }
        }
        return 100;
    }

    /** Device type sent with a firmware check: 2 for a watch, 1 for a band. */
    public static int device_type(String deviceName) {
        return braceletType(deviceName) == 2 ? 2 : 1;
    }

    /** The server's model name as the app stores it: upper case, no spaces. */
    public static String getModelType(String model) {
        return normalize(model);
    }

    private static String normalize(String name) {
        return name == null ? "" : name.replace(" ", "").replace("-", "").toUpperCase(Locale.US);
    }

    /** Deletes the files of the log folder (BaseUtils.getLogFileName) older than seven days. */
    public static void deleteKlogFile() {
        File folder = new File(Environment.getExternalStorageDirectory(), BaseUtils.getLogFileName());
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        for (File f : files) {
            if (f.isFile() && f.lastModified() < oldest) {
                f.delete();
            }
        }
    }

    /** Whether the internet answers at all (a TCP connect to www.google.com:80 within 3 s). */
    public static boolean connectGoogle() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress("www.google.com", 80), 3000);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(socket);
        }
    }

    /** The bitmap as Base64 PNG; null for no bitmap. */
    public static String bitmaptoString(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Queues the stored weather (UserConfig temperature in Celsius and condition) for the band, in
     * the unit the user chose. Nothing is sent without a reading. Unless force is set, a reading
     * already pushed is not pushed again.
     */
    public static void setWeatherToWristband(Context context, boolean force) {
        UserConfig uc = UserConfig.getInstance();
        if (TextUtils.isEmpty(uc.getTemperature())) {
            return;
        }
        if (!force && uc.getWeatherTime() == lastWeatherPushed) {
            return;
        }
        int celsius;
        try {
            celsius = (int) Float.parseFloat(uc.getTemperature());
        } catch (NumberFormatException e) {
            return;
        }
        boolean fahrenheit = !uc.getCentigrade();
        int temperature = fahrenheit ? Math.round(celsius * 9f / 5f + 32) : celsius;
        byte[] bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(context).setWeather(temperature, fahrenheit ? 1 : 0, uc.getCondition());
        BackgroundThreadManager.getInstance().addWriteData(context, bytes);
        lastWeatherPushed = uc.getWeatherTime();
    }

    /**
     * Queues the band settings stored in UserConfig for the band: the same fields, in the same
     * coding, as the settings the band reports (data 0x19). The language is the one chosen for
     * this model (Utils.getLanguageType). isFormat is false at every caller and changes nothing.
     */
    public static void wristDataToDevice(Context context, String model, boolean isFormat) {
        UserConfig uc = UserConfig.getInstance();
        Map<String, Integer> s = new LinkedHashMap<>();
        s.put("light", uc.isLight() ? 1 : 0);
        s.put("gesture", uc.isGesture() ? 1 : 0);
        s.put("unit", uc.isEnglishUnit() ? 1 : 0);
        // The band's flag is 1 for the 12-hour clock.
        s.put("is24Hour", uc.isIs24Hours() ? 0 : 1);
        s.put("autoSleep", uc.isAutoSleep() ? 1 : 0);
        s.put("backLightSt", uc.getBackLightStartTime());
        s.put("backLightEt", uc.getBackLightEndTime());
        s.put("screen", uc.isInverseColor() ? 1 : 0);
        s.put("language", Utils.getLanguageType(model));
        s.put("isConnectTipOpen", uc.isDisconnectTip() ? 1 : 0);
        s.put("is_dd_mm_format", uc.getDateFormat());
        s.put("reverse_light_St", uc.getGs_bl_startTime());
        s.put("reverse_light_Et", uc.getGs_bl_endTime());
        s.put("autoHr", uc.isAutoHr() ? 1 : 0);
        s.put("isSmartTrackOpen", uc.isSmartTrackOpen() ? 1 : 0);
        s.put("wearingManner", uc.isWearingManner_right() ? 1 : 0);
        Gson gson = new Gson();
        IWDevSetting setting = gson.fromJson(gson.toJson(s), IWDevSetting.class);
        byte[] bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(context).setDeviceSettings(setting);
        BackgroundThreadManager.getInstance().addWriteData(context, bytes);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
