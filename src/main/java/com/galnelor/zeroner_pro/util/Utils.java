package com.galnelor.zeroner_pro.util;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.google.gson.Gson;

import org.litepal.crud.DataSupport;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for units, rounding, dates, the phone's language and the stored sleep of a night.
 */
public class Utils {

    /** Band language codes by phone language, index = code (0 English, 1 Chinese, ...). */
    private static final String[] BAND_LANGUAGES = {"en", "zh", "it", "ja", "fr", "de", "pt", "es", "ru", "ko", "ar", "vi"};

    /** Sport types with a name and icons: type, name, icon off, icon on. */
    private static final int[][] SPORTS = {
            {1, R.string.utils_sport_walk, R.drawable.utils_sport_walk_off, R.drawable.utils_sport_walk_on},
            {7, R.string.utils_sport_run, R.drawable.utils_sport_run_off, R.drawable.utils_sport_run_on},
            {136, R.string.utils_sport_bike, R.drawable.utils_sport_bike_off, R.drawable.utils_sport_bike_on},
    };

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Rounds half up to scale decimals. */
    public static float doubleToFloat(int scale, double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return (float) value;
        }
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /** Rounds half up and prints exactly scale decimals, e.g. (1, 45.0) gives "45.0". */
    public static String doubleToString(int scale, double value) {
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** Kilograms to whole pounds. */
    public static int kgToLbs(float kg) {
        return Math.round(kg * 2.2046226f);
    }

    /** Pounds to kilograms. */
    public static float lbsToKg(int lbs) {
        return lbs * 0.45359237f;
    }

    public static float kmToMile(float km) {
        return km * 0.6213712f;
    }

    public static float meterToMile(float meter) {
        return meter / 1609.344f;
    }

    /** Centimetres (as text) to whole inches; 0 if the text is not a number. */
    public static int cmToIn(String cm) {
        try {
            return Math.round(Float.parseFloat(cm) / 2.54f);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Two digits at least, e.g. 5 gives "05". */
    public static String getTimeString_OD(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    public static boolean isLeap(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /** Days of a month; month is 1 to 12. */
    public static int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** A text asset, its lines joined; null when it can't be read. */
    public static String getFromAssets(Context context, String fileName) {
        return DataCosumeUtils.getFromAssets(context, fileName);
    }

    /** The phone's language, e.g. "en". */
    public static String getLanguageEnv() {
        return Locale.getDefault().getLanguage();
    }

    /** Dates read year first (year/month/day) in Chinese, Japanese and Korean. */
    public static boolean shouldUseY_M_D() {
        String language = getLanguageEnv();
        return "zh".equals(language) || "ja".equals(language) || "ko".equals(language);
    }

    /**
     * The band language: the one the user chose, else the phone's (0 English, 1 Chinese,
     * 2 Italian, 3 Japanese, 4 French, 5 German, 6 Portuguese, 7 Spanish, 8 Russian, 9 Korean,
     * 10 Arabic, 11 Vietnamese; other languages give 0).
     */
    public static int getLanguageType(String model) {
        if (UserConfig.getInstance().isChooseLanguage()) {
            return UserConfig.getInstance().getLanguageType();
        }
        int type = Arrays.asList(BAND_LANGUAGES).indexOf(getLanguageEnv());
        return type < 0 ? 0 : type;
    }

    /** The phone for log lines: brand, model, Android release and app version. */
    public static String getPhoneInfo(Context context) {
        return " phone: " + Build.BRAND + " " + Build.MODEL + ", android " + Build.VERSION.RELEASE
                + ", app " + Util.getClientVersionName(context);
    }

    /** Whether the app may post notifications. */
    public static boolean isNotificationEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static String getVersionName(Context context) {
        return Util.getClientVersionName(context);
    }

    /** The weather request key: the MD5 (lower-case hex) of the request's timestamp. */
    public static String MD5ToWeather(long time) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(time).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** A JSON array as a list; empty for no text. */
    public static <T> List<T> jsonToList(String json, Class<T[]> arrayClass) {
        T[] array = new Gson().fromJson(json, arrayClass);
        return array == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(array));
    }

    /**
     * The repeat days of an alarm: bits 0 to 6 are Monday to Sunday (bit 7 is not a day). All days
     * give "every day", none "once", else the short day names.
     */
    public static String getRepeatString(Context context, byte conf) {
        int days = conf & 0x7F;
        if (days == 0x7F) {
            return context.getString(R.string.utils_repeat_every_day);
        }
        if (days == 0) {
            return context.getString(R.string.utils_repeat_once);
        }
        String[] names = context.getResources().getStringArray(R.array.utils_week_short);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ((days & (1 << i)) != 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(names[i]);
            }
        }
        return sb.toString();
    }

    /**
     * For a sport type: which 0 gives its name (string), 1 its icon when not chosen, 2 its icon
     * when chosen (drawables). -1 for a type without them.
     */
    public static int getSporyImgOrName(int which, int type) {
        for (int[] sport : SPORTS) {
            if (sport[0] == type) {
                return which >= 0 && which <= 2 ? sport[which + 1] : -1;
            }
        }
        return -1;
    }

    /**
     * Removes the current user's sleep rows whose times are not minutes of a day (0 to 1439), so
     * the night built from the table holds only valid segments.
     */
    public static void deleteSleep() {
        DataSupport.deleteAll(TB_v3_sleep_data.class,
                "uid=? and (start_time<0 or start_time>=1440 or end_time<0 or end_time>=1440)",
                String.valueOf(UserConfig.getInstance().getNewUID()));
    }

    /**
     * The current user's sleep rows of the night that ends on date: rows of the day before
     * starting at 18:00 or later and rows of date starting before 18:00, in the order they were
     * stored (the night's order: head, stages, tail; the tail carries the head's day and start, so
     * a date/start order would put it before the stages after midnight).
     */
    public static List<TB_v3_sleep_data> getSleepList(DateUtil date) {
        DateUtil before = new DateUtil(date.getYear(), date.getMonth(), date.getDay());
        before.addDay(-1);
        return DataSupport.where("uid=? and ((year=? and month=? and day=? and start_time>=1080)"
                        + " or (year=? and month=? and day=? and start_time<1080))",
                String.valueOf(UserConfig.getInstance().getNewUID()),
                String.valueOf(before.getYear()), String.valueOf(before.getMonth()), String.valueOf(before.getDay()),
                String.valueOf(date.getYear()), String.valueOf(date.getMonth()), String.valueOf(date.getDay()))
                .order("id")
                .find(TB_v3_sleep_data.class);
    }
}
