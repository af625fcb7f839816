/*
 * Turns decoded wristband messages, each a protocol type code plus a JSON string, into app state.
 * parseProtoclData switches on the code, deserializes the JSON with Gson, and writes the result to
 * the UserConfig and V3_userConfig singletons, to database tables or to broadcasts. History
 * arrives in indexed records (0x28 segments, 0x51 and 0x53 heart rate, 0x29 daily totals), and
 * each one reports its progress to SyncData. A 0x08 reply first fills SyncData with the start, end
 * and range of each record type and then starts the sync. Static fields carry the device model
 * from the 0x00 reply and the sleepOver flag across calls, and EventBus posts tell screens to
 * refresh.
 */
package com.galnelor.zeroner_pro.receiver.parse_data_handle;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_DeviceSettings;
import com.galnelor.zeroner_pro.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sport_total_data;
import com.galnelor.zeroner_pro.biz.DeviceSettingsBiz;
import com.galnelor.zeroner_pro.biz.V3HeartRateDataBiz.V3_HeartRateHoursData_biz;
import com.galnelor.zeroner_pro.biz.V3SportDataBiz.V3_sleepData_biz;
import com.galnelor.zeroner_pro.biz.V3SportDataBiz.V3_sport_data_biz;
import com.galnelor.zeroner_pro.biz.V3SportDataBiz.V3_sport_goalSportGroup_biz;
import com.galnelor.zeroner_pro.biz.V3SportDataBiz.V3_sport_historyData_biz;
import com.galnelor.zeroner_pro.biz.V3SportDataBiz.V3_sport_type_data_biz;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.homedata.data.EventDevice;
import com.galnelor.zeroner_pro.homedata.eventdata.ViewRefresh;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.SyncData;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.BleConnectStatue;
import com.galnelor.zeroner_pro.moldel.eventbus.EventDeviceInformation;
import com.galnelor.zeroner_pro.moldel.eventbus.EventDeviceState;
import com.galnelor.zeroner_pro.moldel.eventbus.ViewRefush;
import com.galnelor.zeroner_pro.moldel.version_3.CurrData_0x29;
import com.galnelor.zeroner_pro.moldel.version_3.heartrate.HeartRateDetial;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.DataUtil;
import com.galnelor.zeroner_pro.receiver.BluetoothDataParseReceiver;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.galnelor.zeroner_pro.util.JsonUtils;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.util.Util;
import com.tencent.bugly.crashreport.inner.InnerAPI;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.bluetooth.model.FMdeviceInfo;
import com.zeroner.blemidautumn.bluetooth.model.IWBleParams;
import com.zeroner.blemidautumn.bluetooth.model.IWDevSetting;
import com.zeroner.blemidautumn.bluetooth.model.KeyModel;
import com.zeroner.blemidautumn.bluetooth.model.Power;
import com.zeroner.blemidautumn.bluetooth.model.StoredDataInfoDetail;
import com.zeroner.blemidautumn.bluetooth.model.StoredDataInfoTotal;
import com.zeroner.blemidautumn.heart.model.zeroner.DataDetailHeart;
import com.zeroner.blemidautumn.heart.model.zeroner.DataHourHeart;
import com.zeroner.blemidautumn.library.KLog;
import com.zeroner.blemidautumn.output.detail_sport.impl.ZeronerDetailSportParse;
import com.zeroner.blemidautumn.output.detail_sport.model.ZeronerDetailSportData;
import com.zeroner.blemidautumn.output.sleep.impl.ZeronerSleepParse;
import com.zeroner.blemidautumn.output.total_sport.model.TotalSportData;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;
import com.zeroner.blemidautumn.task.BleWriteDataTask;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Every member is static, so the stored model, firmware version and sleepOver flag last for the
 * whole process and are shared by every caller.
 */
public class IwownDataParsePresenter {
    private static final String TAG = IwownDataParsePresenter.class.getName();
    public static final int Type = 1;
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static int[] suportTypes = {0X80, 0X81, 0X82, 0X83, 0X84, 0X85, 0X86, 0X87,
            0X88, 0X89, 0X8A, 0X8B, 0X8C, 0X8E, 0X8F, 0X90, 0X91};
    private static int[] indexTypes = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06};
    /**
     * One Gson instance serves every deserialization here; the 0x51 and 0x53 branches create their
     * own instances for serializing.
     */
    private static Gson mGson = new Gson();
    /**
     * Set from the latest 0x00 device-info reply and passed to Util.wristDataToDevice in the 0x19
     * branch; it stays empty until a 0x00 reply has been handled.
     */
    private static String model = "";
    /**
     * Recorded next to model from the same 0x00 reply.
     */
    private static String swversion = "";
    private static final String TAG_HeartRate = "心率数据";

    /**
     * Entry point for each decoded message: dataType picks the branch and data is its JSON
     * payload. Codes without a case reach default and cause nothing beyond the connection event
     * and the logging. BleConnectStatue(true) is posted first, so every message of any type marks
     * the link as alive.
     */
    public static void parseProtoclData(Context context, int dataType, String data) {
        EventBus.getDefault().post(new BleConnectStatue(true));
        KLog.d(TAG, "数据接收：0x" + Integer.toHexString(dataType));
        KLog.d(TAG, "数据接收：" + data);

        switch (dataType) {
            case 0x00:
                FMdeviceInfo fmdeviceInfo = mGson.fromJson(data, FMdeviceInfo.class);
                LogUtil.i("原始固件发送的版本号" + fmdeviceInfo.getSwversion());
                // Only a model that differs from the stored one posts EventDevice and is passed
                // with the version to DataUtil.setInstabug. A null model skips this, and the P1
                // check below then sets model type 0.
                if (fmdeviceInfo.getModel() != null && !fmdeviceInfo.getModel().equals(UserConfig.getInstance().getDeviceModel())) {
                    UserConfig.getInstance().setDeviceModel(fmdeviceInfo.getModel());
                    EventBus.getDefault().post(new EventDevice());
                    DataUtil.setInstabug(fmdeviceInfo.getModel(), fmdeviceInfo.getSwversion());
                }
                // Any model name containing "P1", for example "XP1", gives model type 1. parse29
                // applies the same rule again when a last totals record arrives.
                if (fmdeviceInfo.getModel() != null && fmdeviceInfo.getModel().contains("P1")) {
                    UserConfig.getInstance().setModelType(1);
                } else {
                    UserConfig.getInstance().setModelType(0);
                }
                // The raw device-info JSON is stored whole, and the model is written here even
                // when the comparison above found no change.
                UserConfig.getInstance().setDevicesInfo(data);
                UserConfig.getInstance().setDeviceModel(fmdeviceInfo.getModel());
                UserConfig.getInstance().save();
                V3_userConfig.getInstance().setLastFwVersion(fmdeviceInfo.getSwversion());
                V3_userConfig.getInstance().setFmInfoCanClear(data);
                V3_userConfig.getInstance().save(context);
                EventBus.getDefault().post(new EventDeviceInformation(fmdeviceInfo.getModel(), fmdeviceInfo.getSwversion()));

                // Once device info is known, weather is sent and a device-state request is put on
                // the background write queue instead of being written inline.
                Util.setWeatherToWristband(context, false);
                byte[] data12 = SuperBleSDK.getSDKSendBluetoothCmdImpl(context).getDeviceStateDate();
                BleWriteDataTask bleWriteTask012 = new BleWriteDataTask(context, data12);
                BackgroundThreadManager.getInstance().addTask(bleWriteTask012);

                // The address goes through the context-taking getInstance and is saved again, so
                // the config is persisted twice for each 0x00 reply.
                V3_userConfig.getInstance(context).setLastDeviceAddress(BluetoothUtil.getDeviceAddress());
                V3_userConfig.getInstance(context).save(context);

                model = fmdeviceInfo.getModel();
                swversion = fmdeviceInfo.getSwversion();
                break;
            case 0x01:
                // The battery level is kept in UserConfig as a string.
                Power power = mGson.fromJson(data, Power.class);
                String key = String.valueOf(power.getPower());
                UserConfig.getInstance().setPower(key + "");
                UserConfig.getInstance().save();
                LogUtil.d("电量 : " + key);
                break;
            case 0x08:
                LogUtil.syncDataLog("==ParseReceiver该设备有08响应==", TAG);
                // Any 0x08 reply marks the device as supporting it, before parse08Data decides
                // whether to use its content.
                UserConfig.getInstance().setSupport08(true);
                UserConfig.getInstance().save();
                StoredDataInfoTotal storedDataInfoTotal_08 = mGson.fromJson(data, StoredDataInfoTotal.class);
                parse08Data(storedDataInfoTotal_08);
                break;
            case 0x13:
                IWBleParams params = mGson.fromJson(data, IWBleParams.class);
                boolean isNewProtocol = params.isNewProtocol();
                KLog.i("data,0x13" + data + "isNewProtocol" + isNewProtocol);
                // The protocol flag is persisted first; only a true value tells
                // BluetoothDataParseReceiver to switch its connection protocol.
                V3_userConfig.getInstance().setNewProtocol(isNewProtocol);
                V3_userConfig.getInstance().save(ZeronerApplication.getInstance());
                if (isNewProtocol) {
                    //通知蓝牙连接服务更换连接协议
                    BluetoothDataParseReceiver.setNewConnectProtocol();
                }
                break;
            case 0x19:
                Log.e("BLEPareseReceiver", "收到0x19");
                // Setting 22 decides the path. Devices that support it have their settings read
                // back into UserConfig by parse19Data. Otherwise, if a stored settings row exists,
                // Util.wristDataToDevice is called with the model from the 0x00 reply. Either way,
                // EventDeviceState(false) is posted afterwards.
                if (DeviceSettingsBiz.getInstance().supportSomeSetting(22)) {
                    parse19Data(data);
                } else {
                    TB_DeviceSettings iwDevSetting_basic = DeviceSettingsBiz.getInstance().queryDevSettings();
                    if (iwDevSetting_basic != null) {
                        Util.wristDataToDevice(context, model, false);
                    }
                }
                EventBus.getDefault().post(new EventDeviceState(false));
                break;

            case 0x1A:
                // The payload string is stored unchanged as the device's type list.
                UserConfig.getInstance().setTypes(data);
                UserConfig.getInstance().save();
                break;
            case 0x28:
                process28Data(context, dataType, data);
                break;
            case 0x29:
                parse29(context, dataType, data);
                break;
            case 0x40:
                KeyModel keyModel = mGson.fromJson(data, KeyModel.class);
                // Key code 1 broadcasts the selfie action and 2 sets the ringer to normal and
                // starts the shared player. Codes 8, 9 and 12 broadcast phone-call states, and 3
                // and 4 both broadcast the voice-start action. Any other code does nothing.
                int keyCode = keyModel.getKeyCode();
                if (keyCode == 1) {
                    context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_SELFIE_DATA"));
                } else if (keyCode == 2) {
                    ZeronerApplication.aManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    ZeronerApplication.mPlayer.start();
                } else if (keyCode == 9) {//来电
                    context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_PHONE_STATUE_OUT"));
                } else if (keyCode == 8) {//来电不接听
                    context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_PHONE_NORINGING"));
                } else if (keyCode == 12) {//接听电话
                    context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_PHONE_ANSWER_RING"));
                } else if (keyCode == 3) {
                    context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_VOICE_START"));
                } else if (keyCode == 4) {
                    context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_VOICE_START"));
                }
                break;
            case 0x51:
                DataDetailHeart dayDetailHeart = null;
                // A malformed 0x51 payload leaves the switch with nothing saved and no SyncData
                // progress reported.
                try {
                    dayDetailHeart = mGson.fromJson(data, DataDetailHeart.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.e("51 心率解析异常");
                    break;
                }
                LogUtil.d("心率--", "心率0x51数据-" + data);
                TB_heartrate_data hrData = new TB_heartrate_data();
                HeartRateDetial heartRateDetial = HeartRateDetial.parse(dayDetailHeart);
                LogUtil.i("心率数据" + heartRateDetial.toJson());
                hrData.setUid(UserConfig.getInstance().getNewUID());
                hrData.setData_from(UserConfig.getInstance().getSleepDevice());
                int year_ = dayDetailHeart.getYear();
                int month_ = dayDetailHeart.getMonth();
                int day_ = dayDetailHeart.getDay();
                // Progress is reported before the end-marker check, so the final record still
                // advances the sync even though it is never stored.
                SyncData.getInstance().setNowAdd51(dayDetailHeart.getNowAdd51(), dayDetailHeart.isLast());
                // calendar.set replaces only the date and keeps the current time of day.
                // WEEK_OF_YEAR then follows the default locale's rule for the first day of the
                // week.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year_, month_ - 1, day_);
                int week = calendar.get(Calendar.WEEK_OF_YEAR);
                // 全 0xff 的日期表示传送结束
                if (year_ - 2000 == 0xff && month_ - 1 == 0xff && day_ - 1 == 0xff) {
                    LogUtil.d("心率--", "心率传送完成--->");
                    break;
                }

                hrData.setYear(year_);
                hrData.setMonth(month_);
                hrData.setDay(day_);
                hrData.setWeek(week);
                hrData.set_uploaded(0);
                int start_tu = heartRateDetial.getStart_time();
                int end_tu = heartRateDetial.getEnd_time();
                // Start and end come as minutes from midnight and are split into hour and minute;
                // for example, 450 gives 7 and 30, and 1439 gives 23 and 59.
                int start_time = Util.date2TimeStamp(year_, month_, day_, start_tu / 60, start_tu % 60);
                int end_time = Util.date2TimeStamp(year_, month_, day_, end_tu / 60, end_tu % 60);
                hrData.setStart_time(start_time);
                hrData.setEnd_time(end_time);
                // time_stamp is year * month + day + uid; for example, month 3, day 5 and uid 7
                // give 3 * year + 12.
                hrData.setTime_stamp(year_ * month_ + day_ + hrData.getUid());
                Gson gson_ = new Gson();
                hrData.setDetail_data(gson_.toJson(heartRateDetial));

                // Each 0x51 record is inserted as a new row without an existence check, unlike the
                // 0x53 branch below.
                hrData.save();

                LogUtil.i(hrData.toString());
                break;
            case 0x53:
                DataHourHeart dataHourHeart = mGson.fromJson(data, DataHourHeart.class);
                LogUtil.d("53心率--", "心率0x53数据" + data);
                TB_v3_heartRate_data_hours hoursData = new TB_v3_heartRate_data_hours();
                hoursData.setUid(UserConfig.getInstance().getNewUID());
                String hand_world = UserConfig.getInstance().getSleepDevice();
                hoursData.setData_from(hand_world);
                int year = dataHourHeart.getYear();
                int month = dataHourHeart.getMonth();
                int day = dataHourHeart.getDay();
                int hour = dataHourHeart.getHour();
                KLog.i("53index" + dataHourHeart.getNowAdd53() + "isLast" + dataHourHeart.isLast());
                SyncData.getInstance().setNowAdd53(dataHourHeart.getNowAdd53(), dataHourHeart.isLast());
                // The last 0x53 record carries no hour to store; it only posts ViewRefresh for
                // 0x53.
                if (dataHourHeart.isLast()) {
                    KLog.d("53 last ffff");
                    EventBus.getDefault().post(new ViewRefresh(false, 0x53));
                    break;
                }
                Calendar calendar_ = Calendar.getInstance();
                calendar_.set(year, month - 1, day);
                int week_ = calendar_.get(Calendar.WEEK_OF_YEAR);
                hoursData.setYear(year);
                hoursData.setMonth(month);
                hoursData.setDay(day);
                hoursData.setWeek(week_);
                hoursData.setHours(hour);
                Log.d("testHeart", "手环年月数据 is " + year + "-" + month + "-" + day + "-" + hour);
                hoursData.set_uploaded(0);
                // record_date is the timestamp of the hour's start. Together with uid and
                // data_from, it is the key used to find an existing row below.
                hoursData.setRecord_date(Util.date2TimeStamp(year, month, day, hour, 0));
                // time_stamp is year * month + day * 25 + hour + uid; for example, month 3, day 5,
                // hour 8 and uid 7 give 3 * year + 140.
                hoursData.setTime_stamp(year * month + day * 25 + hour + hoursData.getUid());
                int[] rate = dataHourHeart.getRates();
                Gson gson = new Gson();
                // An existing row for the same uid, hour and source gets the new rates written
                // over it instead of a second row being inserted, so re-syncing an hour replaces
                // its readings.
                int countData = V3_HeartRateHoursData_biz.queryDataExist(hoursData.getUid() + "", hoursData.getRecord_date(), hand_world);
                if (countData >= 1) {
                    hoursData.setDetail_data(gson.toJson(rate));
                    hoursData.updateAll("uid=? and record_date=? and data_from=?", hoursData.getUid() + "", hoursData.getRecord_date() + "", hand_world);
                } else {
                    hoursData.setDetail_data(gson.toJson(rate));
                    hoursData.save();
                    LogUtil.i(hoursData.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Guards the end-of-batch work in process28Data. Each sleep segment sets it back to false, and
     * handling a last record sets it to true. A last record therefore triggers that work only once
     * until another sleep segment arrives; it starts false.
     */
    private static boolean sleepOver = false;

    /**
     * Handles one 0x28 segment: type 1 is sleep and type 2 is sport. Other types only report
     * progress and may still end the batch. Index and last flag go to SyncData before any parsing,
     * so progress moves even for records that are skipped.
     */
    private static void process28Data(Context context, int dataType, String data) {
        LogUtil.d("分段冻结运动数据");
        int type = JsonUtils.getInt(data, "type");
        boolean isLast = JsonUtils.getBoolean(data, "last");
        int index = JsonUtils.getInt(data, "index");
        ZeronerSleepParse iwownSleepParse = null;
        ZeronerDetailSportParse iwownDetailSportParse = null;

        KLog.i("28index" + index + "isLast" + isLast);
        SyncData.getInstance().setNowAdd28(index, isLast);
        LogUtil.d("分段冻结运动数据");
        // The payload is deserialized into the parser that matches its type field. The other
        // parser stays null, and each branch below reads only the one it set.
        if (type == 0x01) {//睡眠数据
            iwownSleepParse = JsonUtils.fromJson(data, ZeronerSleepParse.class);
        } else if (type == 0x02) {//运动数据
            iwownDetailSportParse = JsonUtils.fromJson(data, ZeronerDetailSportParse.class);
        }
        if (type == 0x01) {//睡眠数据
            LogUtil.d("28睡眠--", "收到28睡眠数据------------------->");
            sleepOver = false;
            TB_v3_sleep_data sleepEntity = TB_v3_sleep_data.parse(iwownSleepParse.getData(), context);
            // A sleep row is inserted only when no row matches on user, date, start, end, activity
            // and sleep type, so repeated syncs do not duplicate segments.
            int existCount = V3_sleepData_biz.queryDataExixt(UserConfig.getInstance().getNewUID(), sleepEntity.getYear(), sleepEntity.getMonth(), sleepEntity.getDay(), sleepEntity.getStart_time(), sleepEntity.getEnd_time(), sleepEntity.getActivity(), sleepEntity.getSleep_type());
            if (existCount <= 0) {
                sleepEntity.save();
            }
        } else if (type == 0x02) {//运动数据
            //保存数据 0x28
            ZeronerDetailSportData iwownDetailSportData = iwownDetailSportParse.getData();
            int year_ = iwownDetailSportData.getYear();
            int month_ = iwownDetailSportData.getMonth();
            int day_ = iwownDetailSportData.getDay();
            Calendar calendar = Calendar.getInstance();
            calendar.set(year_, month_ - 1, day_);
            // DAY_OF_WEEK picks the goal column for this sport type. It is always 1 to 7, and each
            // value has a branch, so the queried goal always replaces the initial 10000.
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            int stepGoal = 10000;
            if (week == Calendar.MONDAY) {
                stepGoal = V3_sport_goalSportGroup_biz.query_goal("" + UserConfig.getInstance().getNewUID(), iwownDetailSportData.getSport_type(), "mon_goal_cal");
            } else if (week == Calendar.TUESDAY) {
                stepGoal = V3_sport_goalSportGroup_biz.query_goal("" + UserConfig.getInstance().getNewUID(), iwownDetailSportData.getSport_type(), "tue_goal_cal");
            } else if (week == Calendar.WEDNESDAY) {
                stepGoal = V3_sport_goalSportGroup_biz.query_goal("" + UserConfig.getInstance().getNewUID(), iwownDetailSportData.getSport_type(), "wed_goal_cal");
            } else if (week == Calendar.THURSDAY) {
                stepGoal = V3_sport_goalSportGroup_biz.query_goal("" + UserConfig.getInstance().getNewUID(), iwownDetailSportData.getSport_type(), "thurs_goal_cal");
            } else if (week == Calendar.FRIDAY) {
                stepGoal = V3_sport_goalSportGroup_biz.query_goal("" + UserConfig.getInstance().getNewUID(), iwownDetailSportData.getSport_type(), "fri_goal_cal");
            } else if (week == Calendar.SATURDAY) {
                stepGoal = V3_sport_goalSportGroup_biz.query_goal("" + UserConfig.getInstance().getNewUID(), iwownDetailSportData.getSport_type(), "sat_goal_cal");
            } else if (week == Calendar.SUNDAY) {
                stepGoal = V3_sport_goalSportGroup_biz.query_goal("" + UserConfig.getInstance().getNewUID(), iwownDetailSportData.getSport_type(), "sun_goal_cal");
            }
            LogUtil.i("运动类型====>" + iwownDetailSportData.getSport_type() + "目标表中的目标值=====>" + stepGoal);
            // The chosen goal is passed with the record to TB_v3_sport_data.parse, which builds
            // the row.
            TB_v3_sport_data entity = TB_v3_sport_data.parse(iwownDetailSportData, context, stepGoal);
            LogUtil.i("数据防丢包的序号" + entity.getIndex());
            // Live segments are never stored; they only post ViewRefush(true, 0). A stored segment
            // must be in the current calendar year and must not match an existing row on user,
            // sport type, start, end and date.
            if (entity.isLive()) {
                EventBus.getDefault().post(new ViewRefush(true, 0));
            } else {
                int currYear = Calendar.getInstance().get(Calendar.YEAR);
                if (entity.getYear() == currYear) {
                    boolean exist = V3_sport_data_biz.querySportTypeAndTimeExist(UserConfig.getInstance().getNewUID(), entity.getSport_type(), entity.getStart_time(), entity.getEnd_time(), entity.getYear(), entity.getMonth(), entity.getDay());
                    if (!exist) {
                        LogUtil.i("entity0x28--->" + entity.toString());
                        entity.save();
                    } else {
                        LogUtil.i("数据库中存大数据，大量重复数据插入请注意注意");
                    }
                }
            }
        }
        // Runs for the last record of a batch of any type. It saves new DateUtil().getHHmmDate()
        // as the sleep time and posts ViewRefresh for 0x28.
        if (isLast && !sleepOver) {
            sleepOver = true;
            UserConfig.getInstance().setSleepTime(new DateUtil().getHHmmDate());
            UserConfig.getInstance().save();
            LogUtil.d("28睡眠--", "28睡眠数据结束------------------->");
            EventBus.getDefault().post(new ViewRefresh(false, 0x28));
        }
    }

    /**
     * Handles one day's total-sport record. Every 0x29 removes the pending 0x29 time task in
     * SyncData. During a data sync it also calls judgeStopSyncData, and a last record calls
     * stopSyncData(2). The parsed CurrData_0x29 is posted at the end unless the year check below
     * returns first.
     */
    private static void parse29(Context context, int dataType, String data) {
        KLog.i(" private static void parse29(Context context, int dataType, String data)" + data);
        TotalSportData totalSportData = mGson.fromJson(data, TotalSportData.class);
        SyncData.getInstance().removeSync29DataTimeTask();
        if (SyncData.getInstance().isSyncDataInfo()) {
            SyncData.getInstance().judgeStopSyncData();
            if (totalSportData.isLast()){
                SyncData.getInstance().stopSyncData(2);
            }
        }
        CurrData_0x29 instance = CurrData_0x29.parse(totalSportData, context);
        // The last record is taken as today's running totals. Its date comes from the phone's
        // clock, not from the record, and its steps, calories and distance also go into
        // UserConfig.
        if (totalSportData.isLast()) {
            // Model type is worked out again from the stored model with the same "P1" rule as the
            // 0x00 branch.
            UserConfig.getInstance().setModelType(UserConfig.getInstance().getDeviceModel() != null && UserConfig.getInstance().getDeviceModel().contains("P1") ? 1 : 0);
            KLog.i("============================" + instance.getSportSteps());
            UserConfig.getInstance().setDailyStep(instance.getSportSteps());
            UserConfig.getInstance().setDailycalory(instance.getSportCalories());
            UserConfig.getInstance().setDailydistance(instance.getSportDistances());
            UserConfig.getInstance().save();
            DateUtil date = new DateUtil(new Date());
            int year = date.getYear();
            int month = date.getMonth();
            int day = date.getDay();
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day);
            V3_sport_historyData_biz.saveTBWalk(year, month, day, instance.getSportCalories(), instance.getSportDistances(), instance.getSportSteps());

            // ViewRefresh is posted before the total row is corrected below, so a listener may
            // read the row before its steps and calories are replaced.
            EventBus.getDefault().post(new ViewRefresh(false, 0x29));
            // This lookup only finds a row whose time_stamp was built with the same year * 10000 +
            // month * 100 + day + uid expression.
            TB_v3_sport_total_data historyData = V3_sport_historyData_biz.query_data_by_timeStamp("" + UserConfig.getInstance().getNewUID(), year * 10000 + month * 100 + day + UserConfig.getInstance().getNewUID());
            if (historyData != null) {
                // The total row's steps and calories are replaced with the values from
                // V3_sport_type_data_biz.queryDataFromTB for that day. If no total row matches the
                // time stamp, nothing is updated.
                Map<String, Integer> v3data = V3_sport_type_data_biz.queryDataFromTB("" + UserConfig.getInstance().getNewUID(), year, month, day);
                historyData.setTotal_steps(v3data.get("steps"));
                historyData.setTotal_calorie(v3data.get("calories"));
                historyData.updateAll("uid=? and time_stamp=?", historyData.getUid() + "", historyData.getTime_stamp() + "");
            }
        } else {
            int currYear = Calendar.getInstance().get(Calendar.YEAR);
            // Earlier days from another year return here, before anything is saved or posted.
            if (instance.getYear() != currYear) return;
            int year = instance.getYear();
            int month = instance.getMonth();
            int day = instance.getDay();
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day);
            V3_sport_historyData_biz.saveTBWalk(year, month, day, instance.getSportCalories(), instance.getSportDistances(), instance.getSportSteps());
            // Worked example of the key: month 3, day 5 and uid 7 give year * 10000 + 312.
            TB_v3_sport_total_data historyData = V3_sport_historyData_biz.query_data_by_timeStamp("" + UserConfig.getInstance().getNewUID(), year * 10000 + month * 100 + day + UserConfig.getInstance().getNewUID());
            if (historyData != null) {
                Map<String, Integer> v3data = V3_sport_type_data_biz.queryDataFromTB("" + UserConfig.getInstance().getNewUID(), year, month, day);
                historyData.setTotal_steps(v3data.get("steps"));
                historyData.setTotal_calorie(v3data.get("calories"));
                historyData.updateAll("uid=? and time_stamp=?", historyData.getUid() + "", historyData.getTime_stamp() + "");
            }
        }
        EventBus.getDefault().post(instance);
    }


    private static int computeGoal(String mon_goal_cal, int currSportType) {
        return 0;
    }


    /**
     * Copies a 0x19 settings reply into UserConfig. Most flags are true when the device reports 1,
     * but is24Hours is inverted, so a device value of 1 stores false.
     */
    private static void parse19Data(String data) {
        String[] mTimeArr = InnerAPI.context.getResources().getStringArray(R.array.time);
        IWDevSetting iwDevSetting = mGson.fromJson(data, IWDevSetting.class);
        UserConfig.getInstance().setLight(iwDevSetting.getLight() == 1);
        UserConfig.getInstance().setGesture(iwDevSetting.getGesture() == 1);
        UserConfig.getInstance().setEnglishUnit((iwDevSetting.getUnit() == 1));
        UserConfig.getInstance().setIs24Hours(!(iwDevSetting.getIs24Hour() == 1));
        UserConfig.getInstance().setAutoSleep((iwDevSetting.getAutoSleep() == 1));
        UserConfig.getInstance().setBackLightStartTime(iwDevSetting.getBackLightSt());
        UserConfig.getInstance().setBackLightEndTime(iwDevSetting.getBackLightEt());
        UserConfig.getInstance().setIsInverseColor(iwDevSetting.getScreen() == 1);
        UserConfig.getInstance().setLanguageType(iwDevSetting.getLanguage());
        UserConfig.getInstance().setIsDisconnectTip((iwDevSetting.getIsConnectTipOpen() == 1));
        UserConfig.getInstance().setDateFormat(iwDevSetting.getIs_dd_mm_format());
        UserConfig.getInstance().setGs_bl_startTime(iwDevSetting.getReverse_light_St());
        UserConfig.getInstance().setGs_bl_endTime(iwDevSetting.getReverse_light_Et());
        UserConfig.getInstance().setAutoHr((iwDevSetting.getAutoHr() == 1));
        // The stored backlight start and end values index the R.array.time strings to build a
        // "start - end" label, so both must fall within that array.
        UserConfig.getInstance().setBackLightTime(mTimeArr[UserConfig.getInstance().getBackLightStartTime()] + " - " + mTimeArr[UserConfig.getInstance().getBackLightEndTime()]);
        UserConfig.getInstance().setSmartTrackOpen(iwDevSetting.getIsSmartTrackOpen() == 1);
        UserConfig.getInstance().setWearingManner_right(iwDevSetting.getWearingManner() == 1);
        UserConfig.getInstance().save();
    }

    /**
     * Works only while a data sync is active; otherwise the reply is just logged. It calls
     * SyncData.clear(), then stores the device-reported start index, end index and max range for
     * 0x28, 0x51 and 0x53, and only logs other types. initMap and save follow, then syncData(2)
     * and syncData(), so the ranges are in place before syncing starts.
     */
    private static void parse08Data(StoredDataInfoTotal storedDataInfoTotal) {
        if (!SyncData.getInstance().isSyncDataInfo()) {
            LogUtil.syncDataLog("放弃解析08数据-->mIsSyncDataInfo:" + SyncData.getInstance().isSyncDataInfo(), TAG);
        } else {
            List<StoredDataInfoDetail> infoList = storedDataInfoTotal.getInfoList();
            SyncData.getInstance().clear();
            // An empty info list still runs initMap, save and both syncData calls, with no ranges
            // set.
            for (int i = 0; i < infoList.size(); i++) {
                StoredDataInfoDetail storedDataInfoDetail = infoList.get(i);
                int dataNums = storedDataInfoDetail.getMax_range();
                int type = storedDataInfoDetail.getType();
                int currentIndex = storedDataInfoDetail.getStart_index();
                int endIndex = storedDataInfoDetail.getEnd_index();

                switch (type) {
                    case 0x28:
                        SyncData.getInstance().setStarAdd28(currentIndex);
                        SyncData.getInstance().setRange28(dataNums);
                        SyncData.getInstance().setEndAdd28(endIndex);
                        LogUtil.syncDataLog("0x28-->" + "start:" + currentIndex + "  end:" + endIndex + "  range:" + dataNums, TAG);
                        break;
                    case 0x51:
                        SyncData.getInstance().setStarAdd51(currentIndex);
                        SyncData.getInstance().setRange51(dataNums);
                        SyncData.getInstance().setEndAdd51(endIndex);
                        LogUtil.syncDataLog("0x51-->" + "start:" + currentIndex + "  end:" + endIndex + "  range:" + dataNums, TAG);
                        break;
                    case 0x53:
                        SyncData.getInstance().setStarAdd53(currentIndex);
                        SyncData.getInstance().setRange53(dataNums);
                        SyncData.getInstance().setEndAdd53(endIndex);
                        LogUtil.syncDataLog("0x53-->" + "start:" + currentIndex + "  end:" + endIndex + "  range:" + dataNums, TAG);
                        break;
                    default:
                        break;
                }
                LogUtil.syncDataLog("index : " + i + "  数据 : " + mGson.toJson(storedDataInfoDetail), TAG);
            }
            SyncData.getInstance().initMap();
            SyncData.getInstance().save();
            SyncData.getInstance().syncData(2);
            SyncData.getInstance().syncData();
        }
    }

}
