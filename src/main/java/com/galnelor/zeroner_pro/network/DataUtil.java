package com.galnelor.zeroner_pro.network;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.galnelor.zeroner_pro.SQLiteTable.TB_61_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.zeroner_pro.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_download_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_Weight;
import com.galnelor.zeroner_pro.biz.V3SportDataBiz.V3_downSleepData_biz;
import com.galnelor.zeroner_pro.biz.V3SportDataBiz.V3_sleepData_biz;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.gps.data.TB_location;
import com.galnelor.zeroner_pro.homedata.data.HomeSleepData;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.SleepStatusFlag;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.HeartDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.HeartDownData1;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.HeartHoursNewDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.SleepDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.SleepDownData2;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.SportDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.WalkDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.WeightDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_send.HeartHoursData;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SleepUpSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SportData;
import com.galnelor.zeroner_pro.moldel.retrofit_send.WalkData;
import com.galnelor.zeroner_pro.moldel.retrofit_send.WeightData;
import com.galnelor.zeroner_pro.moldel.version_3.Detail_data;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;
import com.galnelor.zeroner_pro.task.DownF1SleepTask;
import com.galnelor.zeroner_pro.task.v3_task.BackgroundThreadManager_upOrdown;
import com.galnelor.zeroner_pro.util.ByteUtil;
import com.galnelor.zeroner_pro.util.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.instabug.library.Instabug;
import com.instabug.library.invocation.InstabugInvocationEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The app's data chores around the server: stores downloaded records in the local tables, marks
 * uploaded ones, picks the rows to upload, builds a night's sleep for the sleep screens, and keeps
 * the bug-report service informed. Unless a method takes a uid, it works on the current user
 * (UserConfig) and, where a table has data_from, on the current sleep device.
 * <p>
 * Units as the tables keep them: sleep, heart and sport start/end in Unix seconds on the download
 * rows and in the *_uxtime/record_date columns; TB_v3_sleep_data and TB_v3_sport_data start/end in
 * minutes of the day; sleep lengths in minutes; TB_61_data.time in milliseconds.
 */
public class DataUtil {

    private static final String PREFS = "data_util";
    /** A placeholder: the stand-in service takes any token. */
    private static final String INSTABUG_TOKEN = "instabug-token";
    /** Where the 61 (sport minute) files and the GPS files are written, under external storage. */
    private static final String DIR_61 = "/Zeroner/zeroner_5_0/blelog/61_data/";
    /** The log folders deleteLog clears, under external storage. */
    private static final String[] LOG_DIRS = {"/Zeroner/zeroner_3/blelog/", "/Zeroner/zeroner_5_0/log/", "/Zeroner/Connect/"};

    private static final Gson gson = new Gson();

    private static long uid() {
        return UserConfig.getInstance().getNewUID();
    }

    private static String device() {
        return "" + UserConfig.getInstance().getSleepDevice();
    }

    // ------------------------------------------------------------------ bug-report service

    /**
     * Starts the bug-report service once a process; shake picks whether shaking the phone opens a
     * report.
     */
    public static void initInstabug(boolean shake) {
        ZeronerApplication.instabug = new Instabug.Builder(ZeronerApplication.getInstance(), INSTABUG_TOKEN)
                .setInvocationEvent(shake ? InstabugInvocationEvent.SHAKE : InstabugInvocationEvent.NONE)
                .build();
    }

    /**
     * Tells the service which user and band a report comes from. A null model or version takes the
     * stored one.
     */
    public static void setInstabug(String model, String version) {
        Instabug.setUserAttribute("UID", String.valueOf(uid()));
        Instabug.setUserAttribute("DEVICE_MODEL", model != null ? model : UserConfig.getInstance().getDeviceModel());
        Instabug.setUserAttribute("FW_VERSION", version != null ? version : V3_userConfig.getInstance().getLastFwVersion());
    }

    // ------------------------------------------------------------------ housekeeping

    /**
     * Deletes the log files not modified in the last days days.
     */
    public static void deleteLog(int days) {
        long before = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        for (String dir : LOG_DIRS) {
            File[] files = new File(Environment.getExternalStorageDirectory() + dir).listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                if (f.isFile() && f.lastModified() < before) {
                    f.delete();
                }
            }
        }
    }

    /**
     * True the first time it is asked on a new day (then false for the rest of that day).
     */
    public static boolean isNextDay(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String today = new DateUtil().getSyyyyMMddDate();
        if (today.equals(sp.getString("last_day_" + uid(), null))) {
            return false;
        }
        sp.edit().putString("last_day_" + uid(), today).apply();
        return true;
    }

    /**
     * Whether a month of kind (e.g. "sport", "heart51", "heart53") was downloaded for uid. The
     * current month counts only on the day it was downloaded, as later days add data.
     */
    public static boolean isDownload(long uid, String kind, int year, int month) {
        String day = prefs().getString(monthKey(uid, kind, year, month), null);
        if (day == null) {
            return false;
        }
        DateUtil now = new DateUtil();
        return year != now.getYear() || month != now.getMonth() || day.equals(now.getSyyyyMMddDate());
    }

    /**
     * Marks a month of kind as downloaded for uid (today).
     */
    public static void updataMonth(long uid, String kind, int year, int month) {
        prefs().edit().putString(monthKey(uid, kind, year, month), new DateUtil().getSyyyyMMddDate()).apply();
    }

    private static SharedPreferences prefs() {
        return ZeronerApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String monthKey(long uid, String kind, int year, int month) {
        return "down_" + uid + "_" + kind + "_" + year + "_" + month;
    }

    /**
     * Records that today's download of type (12 sleep, 14 heart, 16 hourly heart, 18 weight,
     * 20 sport) was done, once a day.
     */
    public static void saveTBDownload(int type) {
        DateUtil now = new DateUtil();
        String[] cond = {"uid=? and year=? and month=? and day=? and down_type=?",
                "" + uid(), "" + now.getYear(), "" + now.getMonth(), "" + now.getDay(), "" + type};
        if (!DataSupport.isExist(TB_v3_download_data.class, cond)) {
            TB_v3_download_data data = new TB_v3_download_data();
            data.setUid(uid());
            data.setYear(now.getYear());
            data.setMonth(now.getMonth());
            data.setDay(now.getDay());
            data.setDown_type(type);
            data.save();
        }
    }

    /**
     * Whether the current user has any weight record.
     */
    public static boolean isExistWeight() {
        return DataSupport.isExist(TB_Weight.class, "uid=?", "" + uid());
    }

    /**
     * The address of a portrait: a path the server gave is taken from the server's address; a
     * full address (or none) is returned as it is.
     */
    public static String getPhotoUrl(String portraitUrl) {
        if (TextUtils.isEmpty(portraitUrl) || portraitUrl.startsWith("http://") || portraitUrl.startsWith("https://")) {
            return portraitUrl;
        }
        return APIFactory.getBaseUrl() + (portraitUrl.startsWith("/") ? portraitUrl.substring(1) : portraitUrl);
    }

    // ------------------------------------------------------------------ heart rate

    /**
     * Drops the current user's heart rows dated in the future (from a band whose clock was wrong),
     * so they are neither shown nor uploaded.
     */
    public static void deleteHeart() {
        long now = System.currentTimeMillis() / 1000;
        DataSupport.deleteAll(TB_heartrate_data.class, "uid=? and start_time>?", "" + uid(), "" + now);
        DataSupport.deleteAll(TB_v3_heartRate_data_hours.class, "uid=? and record_date>?", "" + uid(), "" + now);
    }

    /** The heart sessions (0x51) of uid not uploaded yet, oldest first. */
    public static List<TB_heartrate_data> query51Upload(long uid) {
        return DataSupport.where("uid=? and _uploaded=?", "" + uid, "0").order("start_time asc").find(TB_heartrate_data.class);
    }

    /** The hourly heart rows (0x53) of uid and dataFrom not uploaded yet, oldest first. */
    public static List<TB_v3_heartRate_data_hours> query53Upload(long uid, String dataFrom) {
        return DataSupport.where("uid=? and data_from=? and _uploaded=?", "" + uid, "" + dataFrom, "0")
                .order("record_date asc").find(TB_v3_heartRate_data_hours.class);
    }

    /** All hourly heart rows of one day, by hour. */
    public static List<TB_v3_heartRate_data_hours> query53Day(long uid, int year, int month, int day, String dataFrom) {
        return DataSupport.where("uid=? and year=? and month=? and day=? and data_from=?",
                "" + uid, "" + year, "" + month, "" + day, "" + dataFrom).order("hours").find(TB_v3_heartRate_data_hours.class);
    }

    public static void updateHeart51Flag() {
        markUploaded(TB_heartrate_data.class);
    }

    public static void updateHeart53Flag() {
        markUploaded(TB_v3_heartRate_data_hours.class, device());
    }

    public static void updateSportFlag() {
        markUploaded(TB_v3_sport_data.class);
    }

    public static void changeWalkFlag() {
        markUploaded(TB_v3_walk.class);
    }

    public static void updateSleepFlag() {
        markUploaded(TB_v3_sleep_data.class, device());
    }

    private static void markUploaded(Class<?> table) {
        ContentValues values = new ContentValues();
        values.put("_uploaded", 1);
        DataSupport.updateAll(table, values, "uid=? and _uploaded=?", "" + uid(), "0");
    }

    /** Marks the rows of one device (data_from) only. */
    private static void markUploaded(Class<?> table, String dataFrom) {
        ContentValues values = new ContentValues();
        values.put("_uploaded", 1);
        DataSupport.updateAll(table, values, "uid=? and data_from=? and _uploaded=?", "" + uid(), dataFrom, "0");
    }

    /**
     * Stores downloaded heart sessions that are not stored yet, marked as uploaded.
     */
    public static void downloadTBHeart(HeartDownCode code) {
        if (code.getContent() == null) {
            return;
        }
        for (HeartDownData1 d : code.getContent()) {
            long uid = d.getUid() != 0 ? d.getUid() : uid();
            if (DataSupport.isExist(TB_heartrate_data.class, "uid=? and data_from=? and start_time=?",
                    "" + uid, "" + d.getData_from(), "" + d.getStart_time())) {
                continue;
            }
            DateUtil date = new DateUtil(d.getStart_time(), true);
            TB_heartrate_data row = new TB_heartrate_data();
            row.setUid(uid);
            row.setData_from(d.getData_from());
            row.setYear(date.getYear());
            row.setMonth(date.getMonth());
            row.setDay(date.getDay());
            row.setWeek(weekOfYear(date));
            row.setStart_time((int) d.getStart_time());
            row.setEnd_time((int) d.getEnd_time());
            row.setTime_stamp(date.getYear() * date.getMonth() + date.getDay() + uid);
            row.setDetail_data(gson.toJson(d.getDetail()));
            row.set_uploaded(1);
            row.save();
        }
    }

    /**
     * Stores downloaded days of per-minute heart rates as hourly rows (60 values each), marked as
     * uploaded. Hours without any reading are left out; an hour already stored is overwritten.
     */
    public static void downloadTBHeartHour(HeartHoursNewDownCode code) {
        if (code.getContent() == null) {
            return;
        }
        for (HeartHoursData d : code.getContent()) {
            List<Integer> detail = d.getDetail();
            if (detail == null) {
                continue;
            }
            long uid = d.getUid() != 0 ? d.getUid() : uid();
            DateUtil day = new DateUtil(d.getRecord_date(), true);
            for (int hour = 0; hour < 24 && hour * 60 < detail.size(); hour++) {
                List<Integer> rates = detail.subList(hour * 60, Math.min(detail.size(), hour * 60 + 60));
                boolean any = false;
                for (Integer r : rates) {
                    any |= r != null && r > 0;
                }
                if (!any) {
                    continue;
                }
                DateUtil at = new DateUtil(day.getYear(), day.getMonth(), day.getDay(), hour, 0, 0);
                TB_v3_heartRate_data_hours row = new TB_v3_heartRate_data_hours();
                row.setUid(uid);
                row.setData_from(d.getData_from());
                row.setYear(at.getYear());
                row.setMonth(at.getMonth());
                row.setDay(at.getDay());
                row.setWeek(weekOfYear(at));
                row.setHours(hour);
                row.setRecord_date(at.getUnixTimestamp());
                row.setTime_stamp(at.getYear() * at.getMonth() + at.getDay() * 25 + hour + uid);
                row.setDetail_data(gson.toJson(rates));
                row.set_uploaded(1);
                row.saveOrUpdate("uid=? and record_date=? and data_from=?", "" + uid, "" + at.getUnixTimestamp(), "" + d.getData_from());
            }
        }
    }

    // ------------------------------------------------------------------ sport and steps

    /**
     * Drops the current user's sport rows dated in the future (from a band whose clock was
     * wrong), so they are neither shown nor uploaded.
     */
    public static void deleteSport() {
        DataSupport.deleteAll(TB_v3_sport_data.class, "uid=? and start_uxtime>?", "" + uid(), "" + System.currentTimeMillis() / 1000);
    }

    /**
     * Stores downloaded sport records that are not stored yet, marked as uploaded.
     */
    public static void downloadTBSport(SportDownCode code) {
        if (code.getContent() == null) {
            return;
        }
        for (SportData d : code.getContent()) {
            long uid = d.getUid() != 0 ? d.getUid() : uid();
            if (DataSupport.isExist(TB_v3_sport_data.class, "uid=? and data_from=? and start_uxtime=?",
                    "" + uid, "" + d.getData_from(), "" + d.getStart_time())) {
                continue;
            }
            DateUtil start = new DateUtil(d.getStart_time(), true);
            DateUtil end = new DateUtil(d.getEnd_time(), true);
            Detail_data detail = new Detail_data();
            detail.setActivity(d.getActivity());
            detail.setDistance(d.getDistance());
            detail.setStep(d.getSteps());
            detail.setCount(d.getCount());
            TB_v3_sport_data row = new TB_v3_sport_data();
            row.setUid(uid);
            row.setData_from(d.getData_from());
            row.setYear(start.getYear());
            row.setMonth(start.getMonth());
            row.setDay(start.getDay());
            row.setWeek(weekOfYear(start));
            row.setSport_type(d.getType());
            row.setStart_time(start.getHour() * 60 + start.getMinute());
            row.setEnd_time(end.getHour() * 60 + end.getMinute());
            row.setStart_uxtime(d.getStart_time());
            row.setEnd_uxtime(d.getEnd_time());
            row.setCalorie(d.getCalorie());
            row.setDetail_data(gson.toJson(detail));
            row.set_uploaded(1);
            row.save();
        }
    }

    /**
     * Stores downloaded daily step totals (one row per day and device), marked as uploaded.
     */
    public static void downloadTBWalk(WalkDownCode code) {
        if (code.getContent() == null) {
            return;
        }
        for (WalkData d : code.getContent()) {
            long uid = d.getUid() != 0 ? d.getUid() : uid();
            TB_v3_walk row = new TB_v3_walk();
            row.setUid(uid);
            row.setData_from(d.getData_from());
            row.setRecord_date(d.getRecord_date());
            row.setStep(d.getStep());
            row.setDistance(d.getDistance());
            row.setCalorie(d.getCalorie());
            row.set_uploaded(1);
            row.saveOrUpdate("uid=? and data_from=? and record_date=?", "" + uid, "" + d.getData_from(), "" + d.getRecord_date());
        }
    }

    /**
     * Stores downloaded weight records (record_date in Unix seconds, weight in kg to one decimal)
     * as the scale's download does; a record already stored for the uid and time is overwritten.
     */
    public static void downloadTBWeight(WeightDownCode code) {
        if (code.getContent() == null) {
            return;
        }
        for (WeightData d : code.getContent()) {
            long uid = d.getUid() != 0 ? d.getUid() : uid();
            float kg = Math.round(d.getWeight() * 10) / 10f;
            TB_Weight w = new TB_Weight();
            w.setUid(uid);
            w.setAddress(d.getData_from());
            w.setWeight(kg);
            w.setsWeight(String.valueOf(kg));
            w.setTimeStamp(d.getRecord_date() * 1000L);
            w.setHtBMI(d.getBmi());
            w.setHtBodyfatPercentage(d.getBodyfat());
            w.setHtBoneKg(d.getBone_weight());
            w.setHtWaterPercentage(d.getWater());
            w.setHtMuscleKg(d.getMuscule());
            w.setHtVFAL(d.getVisceral_fat());
            w.setHtBMR((int) d.getCalorie());
            w.setBodyImpedance((int) d.getImpedance());
            w.saveOrUpdate("uid=? and timestamp=?", "" + uid, "" + w.getTimeStamp());
        }
    }

    /**
     * The step total of a day (date "yyyyMMdd"); a row of zeros when there is none. Walk rows are
     * keyed by 08:00 of their day in Unix seconds.
     */
    public static TB_v3_walk queryWalks(long uid, String date, String dataFrom) {
        DateUtil day = new DateUtil(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)),
                Integer.parseInt(date.substring(6, 8)), 8, 0, 0);
        TB_v3_walk walk = DataSupport.where("uid=? and data_from=? and record_date=?", "" + uid, "" + dataFrom, "" + day.getUnixTimestamp())
                .findFirst(TB_v3_walk.class);
        return walk != null ? walk : new TB_v3_walk();
    }

    /**
     * The sport minutes (0x61) of the current user between start and end (Unix seconds), oldest
     * first; bySport keeps only those of sportType.
     */
    public static List<TB_61_data> getSport61Data(long start, long end, int sportType, boolean bySport) {
        if (bySport) {
            return DataSupport.where("uid=? and time>=? and time<=? and sport_type=?", "" + uid(), "" + start * 1000, "" + end * 1000, "" + sportType)
                    .order("time asc").find(TB_61_data.class);
        }
        return DataSupport.where("uid=? and time>=? and time<=?", "" + uid(), "" + start * 1000, "" + end * 1000)
                .order("time asc").find(TB_61_data.class);
    }

    /**
     * Reads the downloaded 61 file of recordDate ("yyyyMMdd"), named uid_date_device.txt, into
     * TB_61_data, replacing that day's rows. Each line is one record in hex:
     * <pre>
     *   bytes 0-4  year - 2000, month, day, hour, minute (phone time zone)
     *   byte  5    sport type
     *   bytes 6-7  steps, bytes 8-9 distance in metres (unsigned, little-endian)
     *   byte  10   average heart rate, byte 11 fatigue value (0 when none)
     * </pre>
     * Lines shorter than that are skipped. False when the file can't be read.
     */
    public static boolean save61TBDown(String recordDate) {
        File file = new File(Environment.getExternalStorageDirectory() + DIR_61 + uid() + "_" + recordDate + "_" + device() + ".txt");
        List<TB_61_data> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                byte[] b = ByteUtil.hexToBytes(line.trim());
                if (b == null || b.length < 12) {
                    continue;
                }
                TB_61_data row = new TB_61_data();
                row.setUid(uid());
                row.setData_from(device());
                row.setYear(2000 + (b[0] & 0xff));
                row.setMonth(b[1] & 0xff);
                row.setDay(b[2] & 0xff);
                row.setHour(b[3] & 0xff);
                row.setMin(b[4] & 0xff);
                row.setSport_type(b[5] & 0xff);
                row.setStep((b[6] & 0xff) | (b[7] & 0xff) << 8);
                row.setDistance((b[8] & 0xff) | (b[9] & 0xff) << 8);
                row.setAvg_bpm(b[10] & 0xff);
                row.setBpm_hr(b[11] & 0xff);
                row.setTime(new DateUtil(row.getYear(), row.getMonth(), row.getDay(), row.getHour(), row.getMin(), 0).getTimestamp());
                rows.add(row);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        DataSupport.deleteAll(TB_61_data.class, "uid=? and data_from=? and year=? and month=? and day=?", "" + uid(), device(),
                "" + Integer.parseInt(recordDate.substring(0, 4)), "" + Integer.parseInt(recordDate.substring(4, 6)),
                "" + Integer.parseInt(recordDate.substring(6, 8)));
        for (TB_61_data row : rows) {
            row.save();
        }
        return true;
    }

    /** One point of a downloaded GPS file. */
    private static class GpsPoint {
        long time;
        double lat;
        double lon;
        int pause_type;
    }

    /**
     * Reads a downloaded GPS file (path under external storage) into TB_location as the track of
     * the run started at runTime, replacing a track stored before. Each line is one point as
     * JSON: {"time": ms, "lat": deg, "lon": deg, "pause_type": 0 or 1}. False when the file can't
     * be read.
     */
    public static boolean saveGpsTBDown(String path, long runTime, int sportType) {
        List<TB_location> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(Environment.getExternalStorageDirectory() + path)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                GpsPoint p = gson.fromJson(line, GpsPoint.class);
                TB_location row = new TB_location();
                row.setUid(uid());
                row.setTime_id(runTime);
                row.setTime(p.time);
                row.setLat(p.lat);
                row.setLon(p.lon);
                row.setPause_type(p.pause_type);
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        DataSupport.deleteAll(TB_location.class, "uid=? and time_id=?", "" + uid(), "" + runTime);
        for (TB_location row : rows) {
            row.save();
        }
        return true;
    }

    // ------------------------------------------------------------------ sleep

    /**
     * Stores downloaded nights that are not stored yet (or are longer than the one stored), each
     * under the day it ends.
     */
    public static void downloadSleepData(SleepDownCode code) {
        if (code.getContent() == null) {
            return;
        }
        V3_downSleepData_biz biz = new V3_downSleepData_biz();
        for (SleepUpSend s : code.getContent()) {
            saveNight(biz, s);
        }
    }

    private static void saveNight(V3_downSleepData_biz biz, SleepUpSend s) {
        long uid = s.getUid() != 0 ? s.getUid() : uid();
        DateUtil end = new DateUtil(s.getEnd_time(), true);
        String date = end.getSyyyyMMddDate();
        if (biz.queryDatabyDate(date, uid, s.getDeep_time() + s.getLight_time(), s.getData_from())) {
            return;
        }
        TB_SLEEP_DOWNLOAD_DATA row = new TB_SLEEP_DOWNLOAD_DATA();
        row.setUid(uid);
        row.setData_from(s.getData_from());
        row.setDate(date);
        row.setYear(end.getYear());
        row.setMonth(end.getMonth());
        row.setDay(end.getDay());
        row.setStart_time(s.getStart_time());
        row.setEnd_time(s.getEnd_time());
        row.setDeepSleepTime(s.getDeep_time());
        row.setLightSleepTime(s.getLight_time());
        row.setSleep_segment(gson.toJson(s.getSleep_segment()));
        row.save();
    }

    /** The stored nights of a day for the current user and sleep device, by start. */
    public static List<TB_SLEEP_DOWNLOAD_DATA> getDataFromSqlite(DateUtil date) {
        return DataSupport.where("uid=? and date=? and data_from=?", "" + uid(), date.getSyyyyMMddDate(), device())
                .order("start_time").find(TB_SLEEP_DOWNLOAD_DATA.class);
    }

    private static List<SleepDownData2> segments(TB_SLEEP_DOWNLOAD_DATA data) {
        List<SleepDownData2> list = TextUtils.isEmpty(data.getSleep_segment()) ? null
                : gson.<List<SleepDownData2>>fromJson(data.getSleep_segment(), new TypeToken<List<SleepDownData2>>() {
        }.getType());
        return list != null ? list : new ArrayList<SleepDownData2>();
    }

    /**
     * A night in the new form: its segments are only sleep stages, without the type 2 (end) or 5
     * (band put down) markers that the band's own nights carry. Such a night is summarised by
     * newSleepDetail; the others go through thisToTB_v3_sleep_dataList and sleepDetail.
     */
    public static boolean isNewSleep(TB_SLEEP_DOWNLOAD_DATA data) {
        for (SleepDownData2 s : segments(data)) {
            if (s.getType() == 2 || s.getType() == 5) {
                return false;
            }
        }
        return true;
    }

    /**
     * The summary of a new-form night: its stored deep and light minutes, its span from start to
     * end, and a bar per segment (type 3 deep, 4 light, any other awake).
     */
    public static HomeSleepData newSleepDetail(TB_SLEEP_DOWNLOAD_DATA data) {
        DateUtil start = new DateUtil(data.getStart_time(), true);
        DateUtil end = new DateUtil(data.getEnd_time(), true);
        int startMin = start.getHour() * 60 + start.getMinute();
        int endMin = end.getHour() * 60 + end.getMinute();
        int span = (int) ((data.getEnd_time() - data.getStart_time()) / 60);
        int deep = (int) data.getDeepSleepTime();
        int light = (int) data.getLightSleepTime();
        ArrayList<SleepStatusFlag> flags = new ArrayList<>();
        ArrayList<Integer> widths = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Integer> steps = new ArrayList<>();
        List<SleepDownData2> segs = segments(data);
        for (int i = 0; i < segs.size(); i++) {
            SleepDownData2 s = segs.get(i);
            int min = s.getEt() >= s.getSt() ? s.getEt() - s.getSt() : 24 * 60 - s.getSt() + s.getEt();
            int kind = s.getType() == 3 ? 1 : s.getType() == 4 ? 2 : 0;
            flags.add(new SleepStatusFlag(min, kind, s.getSt()));
            widths.add(min);
            labels.add(i == 0 ? TimeUtil.getFormatedHM(startMin) : i == segs.size() - 1 ? TimeUtil.getFormatedHM(endMin) : " ");
            steps.add(20);
        }
        HomeSleepData sleepData = new HomeSleepData();
        sleepData.setTotalMin(deep + light);
        sleepData.setBarWidth(widths);
        sleepData.setNonbott(labels);
        sleepData.setStepData(steps);
        sleepData.setSleepStatus(flags);
        sleepData.setStartMin(startMin);
        sleepData.setEndMin(endMin);
        sleepData.setDeepSleepTime(deep);
        sleepData.setLightSleepTime(light);
        sleepData.setTotalTimeIncludeNoSleep(span);
        sleepData.setAwakeSleepTime(Math.max(0, span - deep - light));
        return sleepData;
    }

    /** The summary of a night's segments (as TB_v3_sleep_data rows); null when there are none. */
    public static HomeSleepData sleepDetail(List<TB_v3_sleep_data> list) {
        return new V3_sleepData_biz().getSleepData(list);
    }

    /** A stored night as TB_v3_sleep_data rows, without the segments of a band put down. */
    public static List<TB_v3_sleep_data> thisToTB_v3_sleep_dataList(TB_SLEEP_DOWNLOAD_DATA data) {
        return new V3_downSleepData_biz().thisToTB_v3_sleep_dataList(data);
    }

    /**
     * For a band whose sleep the server works out from its sport minutes (61 data): asks the
     * server, in the background, for the night of date. The answer is stored in TB_v3_sleep_data
     * and announced with a ViewRefresh.
     */
    public static void getFileSleep(DateUtil date) {
        BackgroundThreadManager_upOrdown.getInstance().addTask(new DownF1SleepTask(false, date.getSyyyyMMddDate()));
    }

    /**
     * The night that ends on date (from 18:00 the day before to 18:00), built from uid's
     * TB_v3_sleep_data rows of dataFrom, in the form the server takes; null when there is no
     * sleep. With save it is also kept in the sleep history (TB_SLEEP_DOWNLOAD_DATA), unless a
     * night at least as long is stored for that day.
     */
    public static SleepUpSend getSleepUp(long uid, String dataFrom, DateUtil date, boolean save) {
        // Rows come in the order they were stored, which is the night's order (head, stages, end).
        List<TB_v3_sleep_data> rows = new V3_sleepData_biz().new_query_sleep("" + uid, date, "" + dataFrom);
        HomeSleepData night = sleepDetail(rows);
        if (night == null || night.getTotalMin() <= 0) {
            return null;
        }
        // The night starts on the day of its first row and ends on the day of its last one, or
        // the day after when that row runs past midnight.
        TB_v3_sleep_data first = rows.get(0);
        TB_v3_sleep_data last = rows.get(rows.size() - 1);
        DateUtil startAt = new DateUtil(first.getYear(), first.getMonth(), first.getDay(), night.getStartMin() / 60, night.getStartMin() % 60, 0);
        DateUtil endAt = new DateUtil(last.getYear(), last.getMonth(), last.getDay(), night.getEndMin() / 60, night.getEndMin() % 60, 0);
        if (endAt.getTimestamp() < startAt.getTimestamp()) {
            endAt.addDay(1);
        }
        List<SleepDownData2> segs = new ArrayList<>();
        for (TB_v3_sleep_data row : rows) {
            SleepDownData2 s = new SleepDownData2();
            s.setSt(row.getStart_time());
            s.setEt(row.getEnd_time());
            s.setType(row.getSleep_type());
            segs.add(s);
        }
        SleepUpSend send = new SleepUpSend();
        send.setUid(uid);
        send.setData_from(dataFrom);
        send.setStart_time(startAt.getUnixTimestamp());
        send.setEnd_time(endAt.getUnixTimestamp());
        send.setDeep_time(night.getDeepSleepTime());
        send.setLight_time(night.getLightSleepTime());
        send.setSleep_segment(segs);
        if (save) {
            saveNight(new V3_downSleepData_biz(), send);
        }
        return send;
    }

    /**
     * Keeps the nights of the last 20 days that are not uploaded yet in the sleep history, so the
     * history shows them before the server has them.
     */
    public static void saveSleepHistory(long uid) {
        DateUtil day = new DateUtil();
        for (int i = 0; i < 20; i++) {
            if (DataSupport.isExist(TB_v3_sleep_data.class, "uid=? and data_from=? and _uploaded=? and year=? and month=? and day=?",
                    "" + uid, device(), "0", "" + day.getYear(), "" + day.getMonth(), "" + day.getDay())) {
                getSleepUp(uid, device(), day, true);
            }
            day.addDay(-1);
        }
    }

    private static int weekOfYear(DateUtil date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(date.getYear(), date.getMonth() - 1, date.getDay());
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }
}
