/*
 * Holds the app's per-user settings and cached device, weather and account state in one mutable
 * object, shared through a lazily created static instance. The first getInstance() call builds it
 * through a private constructor that asks UserConfigDAO to fill it from storage using the context
 * from ZeronerApplication.context(). Field initializers run before that read, so any field the
 * read leaves alone keeps its declared default. The setters only assign fields and write nothing
 * themselves; save() hands the whole object back to UserConfigDAO. setInstance() can replace or
 * drop the shared object, and after a null the next getInstance() reads storage again.
 */
package com.galnelor.zeroner_pro.moldel;

import android.content.Context;

import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.dao.UserConfigDAO;

/**
 * A plain settings holder whose only logic is the singleton lookup and the save and clear calls
 * near the end. Every other member is a field with a getter and setter. Some setters return this
 * so calls can be chained, for example getInstance().setLineOpen(true).setMessageLine(""), and the
 * rest return void. Fields with no initializer start as null, 0 or false until
 * UserConfigDAO.readUserConfig assigns them.
 */
public class UserConfig {

    // 用户信息
    private String userName, password, phone, email;
    /**
     * phontoUrl, photoURL and phoneUrl are three separate String fields with their own accessors;
     * setting one leaves the other two unchanged.
     */
    private String phontoUrl, language;
    private float weight, height;
    /**
     * No initializer, so this is 0 unless the stored copy supplies another value.
     */
    private int wifi_scale_unit;

    public String getStrava_code() {
        return strava_code;
    }

    public void setStrava_code(String strava_code) {
        this.strava_code = strava_code;
    }

    /**
     * Starts as the empty string rather than null, so getStrava_code() returns "" when nothing was
     * read for it. The same holds for strava_token below.
     */
    private String strava_code = "";

    public String getStrava_token() {
        return strava_token;
    }

    public void setStrava_token(String strava_token) {
        this.strava_token = strava_token;
    }

    private String strava_token = "";
    //佩戴方式：左手，右手
    private boolean wearingManner_right = false;

    public boolean isWearingManner_right() {
        return wearingManner_right;
    }

    public void setWearingManner_right(boolean wearingManner_right) {
        this.wearingManner_right = wearingManner_right;
    }

    //智能活动追踪
    private boolean isSmartTrackOpen = true;

    public boolean isSmartTrackOpen() {
        return isSmartTrackOpen;
    }

    public void setSmartTrackOpen(boolean smartTrackOpen) {
        isSmartTrackOpen = smartTrackOpen;
    }

    private boolean isHeartGuide = false;

    public boolean isHeartGuide() {
        return isHeartGuide;
    }

    public void setHeartGuide(boolean heartGuide) {
        isHeartGuide = heartGuide;
    }

    /**
     * Both bounds default to 0. The setters take any int and do no range or order check, so a
     * start later than the end is stored as given.
     */
    private int heart_guide_start = 0, heart_guide_end = 0;
    //0:提醒和震动模式
    //1：震动模式
    public int heart_guide_type = 1;

    public int getHeart_guide_start() {
        return heart_guide_start;
    }

    public void setHeart_guide_start(int heart_guide_start) {
        this.heart_guide_start = heart_guide_start;
    }

    public int getHeart_guide_end() {
        return heart_guide_end;
    }

    public void setHeart_guide_end(int heart_guide_end) {
        this.heart_guide_end = heart_guide_end;
    }


    /**
     * heart_guide_type is public, so code can assign the field directly as well as through
     * setHeart_guide_type(). Both paths write the same field, and save() persists whichever value
     * was written last. Per the comment on the field, 0 and 1 are the two documented values, and
     * the default is 1.
     */
    public int getHeart_guide_type() {
        return heart_guide_type;
    }

    public void setHeart_guide_type(int heart_guide_type) {
        this.heart_guide_type = heart_guide_type;
    }

    //今天是否同步过手环数据到服务器
    private boolean haveUpLogToday = false;
    //通知是否上传成功
    public boolean haveUpNotifyLog = false;
    //接口是否上传成功
    public boolean haveUpWriteLog = false;

    /**
     * haveUpLogToday is private while haveUpNotifyLog and haveUpWriteLog are public, so the last
     * two can also be changed without their setters. All three default to false.
     */
    public boolean isHaveUpLogToday() {
        return haveUpLogToday;
    }

    public void setHaveUpLogToday(boolean haveUpLogToday) {
        this.haveUpLogToday = haveUpLogToday;
    }

    public boolean isHaveUpNotifyLog() {
        return haveUpNotifyLog;
    }

    public void setHaveUpNotifyLog(boolean haveUpNotifyLog) {
        this.haveUpNotifyLog = haveUpNotifyLog;
    }

    public boolean isHaveUpWriteLog() {
        return haveUpWriteLog;
    }

    public void setHaveUpWriteLog(boolean haveUpWriteLog) {
        this.haveUpWriteLog = haveUpWriteLog;
    }


    /**
     * Defaults to false and only changes through its setter or the storage read.
     */
    private boolean has_update_tb_sleep_download_data = false;

    public boolean isHas_update_tb_sleep_download_data() {
        return has_update_tb_sleep_download_data;
    }

    public void setHas_update_tb_sleep_download_data(boolean has_update_tb_sleep_download_data) {
        this.has_update_tb_sleep_download_data = has_update_tb_sleep_download_data;
    }

    //短信提醒
    private boolean smsAlert = true;

    public boolean isSmsAlert() {
        return smsAlert;
    }

    public void setSmsAlert(boolean smsAlert) {
        this.smsAlert = smsAlert;
    }

    /**
     * Starts as "" rather than null. appVision further down is a separate int with its own
     * default.
     */
    private String app_version = "";

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    //新版本看护引导(强制显示一次)
    private boolean hasGuideDevFrg = false;

    public boolean isHasGuideDevFrg() {
        return hasGuideDevFrg;
    }

    public void setHasGuideDevFrg(boolean hasGuideDevFrg) {
        this.hasGuideDevFrg = hasGuideDevFrg;
    }

    //是否开中午休息
    private boolean isLunchBreakOpen = false;

    public boolean isLunchBreakOpen() {
        return isLunchBreakOpen;
    }

    public void setLunchBreakOpen(boolean lunchBreakOpen) {
        isLunchBreakOpen = lunchBreakOpen;
    }

    /**
     * Six mode and count pairs with the zg_ prefix, one pair each for phone, clock, schedule,
     * sedentary, SMS and heart guide. Their defaults differ from the unprefixed pairs further
     * down, and no code in this class copies values between the two sets.
     */
    private int zg_phoneShakeMode = 5;
    private int zg_phoneShakeNum = 5;

    private int zg_clockShakeMode = 4;
    private int zg_clockShakeNum = 10;

    private int zg_scheduleShakeMode = 6;
    private int zg_scheduleShakeNum = 3;

    private int zg_sedentaryShakeMode = 3;
    private int zg_sedentaryShakeNum = 3;

    private int zg_smsShakeMode = 1;
    private int zg_smsShakeNum = 1;

    private int zg_heartGuideShakeMode = 3;
    private int zg_heartGuideShakeNum = 1;

    public int getZg_phoneShakeMode() {
        return zg_phoneShakeMode;
    }

    public void setZg_phoneShakeMode(int zg_phoneShakeMode) {
        this.zg_phoneShakeMode = zg_phoneShakeMode;
    }

    public int getZg_phoneShakeNum() {
        return zg_phoneShakeNum;
    }

    public void setZg_phoneShakeNum(int zg_phoneShakeNum) {
        this.zg_phoneShakeNum = zg_phoneShakeNum;
    }

    public int getZg_clockShakeMode() {
        return zg_clockShakeMode;
    }

    public void setZg_clockShakeMode(int zg_clockShakeMode) {
        this.zg_clockShakeMode = zg_clockShakeMode;
    }

    public int getZg_clockShakeNum() {
        return zg_clockShakeNum;
    }

    public void setZg_clockShakeNum(int zg_clockShakeNum) {
        this.zg_clockShakeNum = zg_clockShakeNum;
    }

    public int getZg_scheduleShakeMode() {
        return zg_scheduleShakeMode;
    }

    public void setZg_scheduleShakeMode(int zg_scheduleShakeMode) {
        this.zg_scheduleShakeMode = zg_scheduleShakeMode;
    }

    public int getZg_scheduleShakeNum() {
        return zg_scheduleShakeNum;
    }

    public void setZg_scheduleShakeNum(int zg_scheduleShakeNum) {
        this.zg_scheduleShakeNum = zg_scheduleShakeNum;
    }

    public int getZg_sedentaryShakeMode() {
        return zg_sedentaryShakeMode;
    }

    public void setZg_sedentaryShakeMode(int zg_sedentaryShakeMode) {
        this.zg_sedentaryShakeMode = zg_sedentaryShakeMode;
    }

    public int getZg_sedentaryShakeNum() {
        return zg_sedentaryShakeNum;
    }

    public void setZg_sedentaryShakeNum(int zg_sedentaryShakeNum) {
        this.zg_sedentaryShakeNum = zg_sedentaryShakeNum;
    }

    public int getZg_smsShakeMode() {
        return zg_smsShakeMode;
    }

    public void setZg_smsShakeMode(int zg_smsShakeMode) {
        this.zg_smsShakeMode = zg_smsShakeMode;
    }

    public int getZg_smsShakeNum() {
        return zg_smsShakeNum;
    }

    public void setZg_smsShakeNum(int zg_smsShakeNum) {
        this.zg_smsShakeNum = zg_smsShakeNum;
    }

    public int getZg_heartGuideShakeMode() {
        return zg_heartGuideShakeMode;
    }

    public void setZg_heartGuideShakeMode(int zg_heartGuideShakeMode) {
        this.zg_heartGuideShakeMode = zg_heartGuideShakeMode;
    }

    public int getZg_heartGuideShakeNum() {
        return zg_heartGuideShakeNum;
    }

    public void setZg_heartGuideShakeNum(int zg_heartGuideShakeNum) {
        this.zg_heartGuideShakeNum = zg_heartGuideShakeNum;
    }

    public int getWifi_scale_unit() {
        return wifi_scale_unit;
    }

    public void setWifi_scale_unit(int wifi_scale_unit) {
        this.wifi_scale_unit = wifi_scale_unit;
    }

    /**
     * The unprefixed vibration pairs. For example, the heart guide starts at mode 7 with count 3
     * here but mode 3 with count 1 in the zg_ set. Each field is read and written only through its
     * own accessors.
     */
    private int heartGuideShakeMode = 7;
    private int heartGuideShakeNum = 3;

    public int getHeartGuideShakeMode() {
        return heartGuideShakeMode;
    }

    public void setHeartGuideShakeMode(int heartGuideShakeMode) {
        this.heartGuideShakeMode = heartGuideShakeMode;
    }

    public int getHeartGuideShakeNum() {
        return heartGuideShakeNum;
    }

    public void setHeartGuideShakeNum(int heartGuideShakeNum) {
        this.heartGuideShakeNum = heartGuideShakeNum;
    }

    private int phoneShakeMode = 11;
    private int phoneShakeNum = 6;

    public int getPhoneShakeMode() {
        return phoneShakeMode;
    }

    public void setPhoneShakeMode(int phoneShakeMode) {
        this.phoneShakeMode = phoneShakeMode;
    }

    public int getPhoneShakeNum() {
        return phoneShakeNum;
    }

    public void setPhoneShakeNum(int phoneShakeNum) {
        this.phoneShakeNum = phoneShakeNum;
    }

    private int clockShakeMode = 8;
    private int clockShakeNum = 6;

    public int getClockShakeMode() {
        return clockShakeMode;
    }

    public void setClockShakeMode(int clockShakeMode) {
        this.clockShakeMode = clockShakeMode;
    }

    public int getClockShakeNum() {
        return clockShakeNum;
    }

    public void setClockShakeNum(int clockShakeNum) {
        this.clockShakeNum = clockShakeNum;
    }

    private int scheduleShakeMode = 12;
    private int scheduleShakeNum = 3;

    public int getScheduleShakeMode() {
        return scheduleShakeMode;
    }

    public void setScheduleShakeMode(int scheduleShakeMode) {
        this.scheduleShakeMode = scheduleShakeMode;
    }

    public int getScheduleShakeNum() {
        return scheduleShakeNum;
    }

    public void setScheduleShakeNum(int scheduleShakeNum) {
        this.scheduleShakeNum = scheduleShakeNum;
    }

    private int sedentaryShakeMode = 7;
    private int sedentaryShakeNum = 6;

    public int getSedentaryShakeMode() {
        return sedentaryShakeMode;
    }

    public void setSedentaryShakeMode(int sedentaryShakeMode) {
        this.sedentaryShakeMode = sedentaryShakeMode;
    }

    public int getSedentaryShakeNum() {
        return sedentaryShakeNum;
    }

    public void setSedentaryShakeNum(int sedentaryShakeNum) {
        this.sedentaryShakeNum = sedentaryShakeNum;
    }

    private int smsShakeMode = 4;
    private int smsShakeNum = 3;

    public int getSmsShakeMode() {
        return smsShakeMode;
    }

    public void setSmsShakeMode(int smsShakeMode) {
        this.smsShakeMode = smsShakeMode;
    }

    public int getSmsShakeNum() {
        return smsShakeNum;
    }

    public void setSmsShakeNum(int smsShakeNum) {
        this.smsShakeNum = smsShakeNum;
    }

    /**
     * No initializer, so the value is 0, which is neither of the two documented codes, until a
     * stored value or setProfileUnit() supplies 1 or 2. isEnglishUnit and fahrenheit are stored
     * separately and do not follow this field.
     */
    private int profileUnit;//1 公制 2 英制
    /**
     * A float that starts at 0. It is separate from the int targerWeight, which defaults to 50,
     * and changing one does not change the other.
     */
    private float targetWeight2 = 0;


    public int getProfileUnit() {
        return profileUnit;
    }

    public void setProfileUnit(int profileUnit) {
        this.profileUnit = profileUnit;
    }

    public float getTargetWeight2() {
        return targetWeight2;
    }

    public void setTargetWeight2(float targetWeight2) {
        this.targetWeight2 = targetWeight2;
    }

    private boolean upUserInfoSuccess = false;

    public boolean isUpUserInfoSuccess() {
        return upUserInfoSuccess;
    }

    public void setUpUserInfoSuccess(boolean upUserInfoSuccess) {
        this.upUserInfoSuccess = upUserInfoSuccess;
    }

    private boolean upGoal = false;

    public boolean isUpGoal() {
        return upGoal;
    }

    public void setUpGoal(boolean upGoal) {
        this.upGoal = upGoal;
    }

    /**
     * isSupport08 defaults to false. startHour and endHour default to 8 and 18 and are plain ints
     * with no range check in their setters.
     */
    private boolean isSupport08 = false;
    private int startHour = 8, endHour = 18;

    public boolean isSupport08() {
        return isSupport08;
    }

    public void setSupport08(boolean support08) {
        isSupport08 = support08;
    }

    /**
     * 0xff sets all eight low bits. setRepeatWeek() stores any int unchanged, with no masking.
     */
    private int repeatWeek = 0xff;

    /**
     * No initializer, so this is false until set.
     */
    private boolean isUpgrading;

    public boolean isUpgrading() {
        return isUpgrading;
    }

    public void setUpgrading(boolean upgrading) {
        isUpgrading = upgrading;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Declared here, but its accessors sit further down, beside sendaryOpenorclose. It defaults to
     * false.
     */
    private boolean powerSaving = false;//最低电量

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getRepeatWeek() {
        return repeatWeek;
    }

    public void setRepeatWeek(int repeatWeek) {
        this.repeatWeek = repeatWeek;
    }

    /**
     * Has no initializer, so it is false unless the storage read or the setter changes it.
     */
    private boolean sendaryOpenorclose;//久坐开关

    /**
     * The daily values are kept as Strings and start as null. Callers that parse them as numbers
     * must handle null as well as text that is not a number.
     */
    private String dailyStep, dailycalory, dailydistance;

    private boolean isChooseLanguage = false;

    public boolean isChooseLanguage() {
        return isChooseLanguage;
    }

    public void setChooseLanguage(boolean chooseLanguage) {
        isChooseLanguage = chooseLanguage;
    }

    private String connectOk;

    /**
     * Defaults to 0. The setter accepts any int.
     */
    private int dateFormat = 0;

    public int getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(int dateFormat) {
        this.dateFormat = dateFormat;
    }


    public String getSleepDevice() {
        return sleepDevice;
    }

    public void setSleepDevice(String sleepDevice) {
        this.sleepDevice = sleepDevice;
    }

    /**
     * Starts as "" so getSleepDevice() does not return null before a value is stored.
     */
    private String sleepDevice = "";

    public boolean isClientWeather() {
        return isClientWeather;
    }

    public void setClientWeather(boolean clientWeather) {
        isClientWeather = clientWeather;
    }

    /**
     * The declaration follows its accessors. That order has no effect, because every field
     * initializer runs before the constructor body calls readUserConfig.
     */
    private boolean isClientWeather = false;

    public long getClWeatherTime() {
        return clWeatherTime;
    }

    public void setClWeatherTime(long clWeatherTime) {
        this.clWeatherTime = clWeatherTime;
    }

    /**
     * A long with no initializer, so it is 0 until set. weatherTime below is also 0, but through
     * an explicit initializer.
     */
    private long clWeatherTime;

    public long getWeatherTime() {
        return weatherTime;
    }

    public void setWeatherTime(long weatherTime) {
        this.weatherTime = weatherTime;
    }


    private long weatherTime = 0;
    private String taget_step;

    /**
     * All three start false. fahrenheit is independent of isCentigrade, which defaults to true, so
     * the two can both be true or both be false at the same time.
     */
    private boolean firstLogin, isFirst, fahrenheit;

    /**
     * syncTimestep and newUID are longs that start at 0.
     */
    private long syncTimestep, newUID;

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Coordinates are kept as Strings and start as null. Code that converts them must handle null
     * and text that does not parse.
     */
    private String longitude, latitude;

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getLocality() {
        return locality;
    }

    private String locality;

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getTemperature() {
        return temperature;
    }

    private String temperature;

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getCondition() {
        return condition;
    }

    private String condition;//天气对象

    public String getBackLightTime() {
        return backLightTime;
    }

    /**
     * Returns this so it can be chained with the other display setters such as
     * setBackLightStartTime() and setIsInverseColor().
     */
    public UserConfig setBackLightTime(String backLightTime) {
        this.backLightTime = backLightTime;
        return this;
    }

    /**
     * The text form of the backlight window. Its default matches backLightStartTime 18 and
     * backLightEndTime 6, but the three setters are independent. After setBackLightStartTime(20)
     * alone, this still reads "18:00 - 06:00".
     */
    private String backLightTime = "18:00 - 06:00";

    public int getBackLightStartTime() {
        return backLightStartTime;
    }

    public UserConfig setBackLightStartTime(int backLightStartTime) {
        this.backLightStartTime = backLightStartTime;
        return this;
    }

    public int getBackLightEndTime() {
        return backLightEndTime;
    }

    public UserConfig setBackLightEndTime(int backLightEndTime) {
        this.backLightEndTime = backLightEndTime;
        return this;
    }

    /**
     * The default window runs from 18 to 6, so the start is greater than the end. No code in this
     * class requires start to be below end.
     */
    private int backLightStartTime = 18, backLightEndTime = 6;

    public boolean isInverseColor() {
        return isInverseColor;
    }

    public UserConfig setIsInverseColor(boolean isInverseColor) {
        this.isInverseColor = isInverseColor;
        return this;
    }

    /**
     * Defaults to true. The setter is named setIsInverseColor and returns this.
     */
    private boolean isInverseColor = true;

    public void setCentigrade(boolean isCentigrade) {
        this.isCentigrade = isCentigrade;
    }

    /**
     * A boolean getter with a get prefix instead of is. It returns isCentigrade, which starts as
     * true.
     */
    public boolean getCentigrade() {
        return isCentigrade;
    }

    private boolean isCentigrade = true;


    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public int getLanguageType() {
        return languageType;
    }

    /**
     * Defaults to 0 and is not linked to language, isEnglish or isChooseLanguage.
     */
    private int languageType = 0;

    public boolean isEnglish() {
        return isEnglish;
    }

    public UserConfig setIsEnglish(boolean isEnglish) {
        this.isEnglish = isEnglish;
        return this;
    }

    /**
     * Defaults to false and is set only through the chainable setIsEnglish().
     */
    private boolean isEnglish = false;

    public boolean isDisconnectTip() {
        return isDisconnectTip;
    }

    public UserConfig setIsDisconnectTip(boolean isDisconnectTip) {
        this.isDisconnectTip = isDisconnectTip;
        return this;
    }

    private boolean isDisconnectTip = false;

    /**
     * Starts as true, so a fresh object has this option on before any stored value is read.
     */
    private boolean isAutoHr = true;

    public boolean isAutoHr() {
        return isAutoHr;
    }

    public void setAutoHr(boolean autoHr) {
        isAutoHr = autoHr;
    }


    /**
     * Both are ints with no initializer, so they are 0 until set. They are separate from
     * backLightStartTime and backLightEndTime.
     */
    private int gs_bl_startTime, gs_bl_endTime;

    public int getGs_bl_startTime() {
        return gs_bl_startTime;
    }

    public void setGs_bl_startTime(int gs_bl_startTime) {
        this.gs_bl_startTime = gs_bl_startTime;
    }

    public int getGs_bl_endTime() {
        return gs_bl_endTime;
    }

    public void setGs_bl_endTime(int gs_bl_endTime) {
        this.gs_bl_endTime = gs_bl_endTime;
    }

    /**
     * Starts as "". The public field types further down is a different String that starts as null.
     */
    private String selectedTypes = "";

    public String getSelectedTypes() {
        return selectedTypes;
    }

    public void setSelectedTypes(String selectedTypes) {
        this.selectedTypes = selectedTypes;
    }

    /**
     * Defaults to true. The comment beside it calls it the sleep mode switch.
     */
    private boolean autoSleep = true;//休眠模式开关

    private String derviceName, derviceAddress, dailyTime;
    private String deviceModel;
    /**
     * Only gesture has an initializer (true). light and the four app flags in the same declaration
     * start as false, because Java applies "= true" only to the variable it follows.
     */
    private boolean gesture = true, light, facebookopen, skypeopen, twitteropen, whatsappopen;//是否抬手亮屏

    private String devicesInfo, sleepTime;
    /**
     * Public, so it can be changed without setTypes(). Both paths write the same field.
     */
    public String types;

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getPhontoUrl() {
        return phontoUrl;
    }

    public UserConfig setPhontoUrl(String phontoUrl) {
        this.phontoUrl = phontoUrl;
        return this;
    }

    private boolean lineOpen;
    private boolean kakaoTalkOpen;
    private boolean gmailOpen;
    /**
     * The shared object. volatile makes a write from setInstance() or the synchronized
     * getInstance(Context) visible to the unsynchronized null check in getInstance().
     */
    private static volatile UserConfig instance;

    /**
     * An int target that starts at 50. It is independent of the float targetWeight2.
     */
    private int targerWeight = 50;
    /**
     * Starts at -1, which no setter here treats specially. Any int may be stored.
     */
    private int sportPurpose = -1;
    private boolean isFirstWeight = true;
    /**
     * Initialized when the object is constructed, just before readUserConfig runs. If the read
     * leaves it alone, it holds the construction time in milliseconds rather than 0.
     */
    private long lastSynchronizedTime = System.currentTimeMillis();  //上传最后同步时间


    /**
     * Both are ints with no initializer, so they start at 0.
     */
    private int wechatLogin;
    private int qqOtherlogin;

    public String getQqPackageName() {
        return qqPackageName;
    }

    public void setQqPackageName(String qqPackageName) {
        this.qqPackageName = qqPackageName;
    }

    public String getWeiChatPackageName() {
        return weiChatPackageName;
    }

    public void setWeiChatPackageName(String weiChatPackageName) {
        this.weiChatPackageName = weiChatPackageName;
    }

    private String qqPackageName, weiChatPackageName;

    public boolean isQqOpen() {
        return qqOpen;
    }

    public void setQqOpen(boolean qqOpen) {
        this.qqOpen = qqOpen;
    }

    private boolean qqOpen;

    public boolean isWeiChatOpen() {
        return weiChatOpen;
    }

    public void setWeiChatOpen(boolean weiChatOpen) {
        this.weiChatOpen = weiChatOpen;
    }

    /**
     * WeChat notifications default to on (true), while qqOpen above has no initializer and starts
     * off.
     */
    private boolean weiChatOpen = true;

    public int getQqOtherlogin() {
        return qqOtherlogin;
    }

    public void setQqOtherlogin(int qqOtherlogin) {
        this.qqOtherlogin = qqOtherlogin;
    }

    public int getWechatLogin() {
        return wechatLogin;
    }

    public void setWechatLogin(int wechatLogin) {
        this.wechatLogin = wechatLogin;
    }

    private String phoneUrl;

    public String getPhoneUrl() {
        return phoneUrl;
    }

    public void setPhoneUrl(String phoneUrl) {
        this.phoneUrl = phoneUrl;
    }

    public String getMessageLine() {
        return messageLine;
    }

    public UserConfig setMessageLine(String messageLine) {
        this.messageLine = messageLine;
        return this;
    }

    public String getMessageKakaoTalk() {
        return messageKakaoTalk;
    }

    public UserConfig setMessageKakaoTalk(String messageKakaoTalk) {
        this.messageKakaoTalk = messageKakaoTalk;
        return this;
    }

    public String getMessageGmail() {
        return messageGmail;
    }

    public UserConfig setMessageGmail(String messageGmail) {
        this.messageGmail = messageGmail;
        return this;
    }

    public boolean isLineOpen() {
        return lineOpen;
    }

    public UserConfig setLineOpen(boolean lineOpen) {
        this.lineOpen = lineOpen;
        return this;
    }

    public boolean isKakaoTalkOpen() {
        return kakaoTalkOpen;
    }

    public UserConfig setKakaoTalkOpen(boolean kakaoTalkOpen) {
        this.kakaoTalkOpen = kakaoTalkOpen;
        return this;
    }

    public boolean isGmailOpen() {
        return gmailOpen;
    }

    public UserConfig setGmailOpen(boolean gmailOpen) {
        this.gmailOpen = gmailOpen;
        return this;
    }

    public String getInfoLine() {
        return infoLine;
    }

    public UserConfig setInfoLine(String infoLine) {
        this.infoLine = infoLine;
        return this;
    }

    public String getInfoKakaoTalk() {
        return infoKakaoTalk;
    }

    public UserConfig setInfoKakaoTalk(String infoKakaoTalk) {
        this.infoKakaoTalk = infoKakaoTalk;
        return this;
    }

    public String getInfoGmail() {
        return infoGmail;
    }

    public UserConfig setInfoGmail(String infoGmail) {
        this.infoGmail = infoGmail;
        return this;
    }

    public String getInfoSkype() {
        return infoSkype;
    }

    public UserConfig setInfoSkype(String infoSkype) {
        this.infoSkype = infoSkype;
        return this;
    }

    public String getInfoFacebook() {
        return infoFacebook;
    }

    public UserConfig setInfoFacebook(String infoFacebook) {
        this.infoFacebook = infoFacebook;
        return this;
    }

    public String getInfoTwitter() {
        return infoTwitter;
    }

    public UserConfig setInfoTwitter(String infoTwitter) {
        this.infoTwitter = infoTwitter;
        return this;
    }

    public String getInfoWhatsapp() {
        return infoWhatsapp;
    }

    public UserConfig setInfoWhatsapp(String infoWhatsapp) {
        this.infoWhatsapp = infoWhatsapp;
        return this;
    }

    public String getMessageSkype() {
        return messageSkype;
    }

    public UserConfig setMessageSkype(String messageSkype) {
        this.messageSkype = messageSkype;
        return this;
    }

    public String getMessageFacebook() {
        return messageFacebook;
    }

    public UserConfig setMessageFacebook(String messageFacebook) {
        this.messageFacebook = messageFacebook;
        return this;
    }

    public String getMessageTwitter() {
        return messageTwitter;
    }

    public UserConfig setMessageTwitter(String messageTwitter) {
        this.messageTwitter = messageTwitter;
        return this;
    }

    public String getMessageWhatsapp() {
        return messageWhatsapp;
    }

    public UserConfig setMessageWhatsapp(String messageWhatsapp) {
        this.messageWhatsapp = messageWhatsapp;
        return this;
    }

    public boolean isFacebookopen() {
        return facebookopen;
    }

    public UserConfig setFacebookopen(boolean facebookopen) {
        this.facebookopen = facebookopen;
        return this;
    }

    public boolean isSkypeopen() {
        return skypeopen;
    }

    public UserConfig setSkypeopen(boolean skypeopen) {
        this.skypeopen = skypeopen;
        return this;
    }

    public boolean isTwitteropen() {
        return twitteropen;
    }

    public UserConfig setTwitteropen(boolean twitteropen) {
        this.twitteropen = twitteropen;
        return this;
    }

    public boolean isWhatsappopen() {
        return whatsappopen;
    }

    public UserConfig setWhatsappopen(boolean whatsappopen) {
        this.whatsappopen = whatsappopen;
        return this;
    }

    /**
     * Every message field starts as "". Code that appends to or compares these never sees null
     * unless a null was stored or set.
     */
    private String messageQq = "";
    private String messageSkype = "";

    private String messageFacebook = "";

    private String messageTwitter = "";

    private String messageWhatsapp = "";

    private String messageLine = "";

    private String messageKakaoTalk = "";

    private String messageGmail = "";

    /**
     * The info fields default to fixed lowercase labels. Each can be replaced through its
     * chainable setter.
     */
    private String infoSkype = "skype";

    private String infoFacebook = "facebook";

    private String infoTwitter = "twiteer";

    private String infoWhatsapp = "whatsapp";

    private String infoLine = "line";

    private String infoKakaoTalk = "kakaotalk";

    private String infoGmail = "gmail";

    /**
     * Returns messageQq, which starts as "".
     */
    public String getMessageQq() {
        return messageQq;
    }


    public int getRingModel() {
        return ringModel;
    }

    public void setRingModel(int ringModel) {
        this.ringModel = ringModel;
    }

    /**
     * An int with no initializer, so it is 0 until set.
     */
    private int ringModel;



    public boolean isAutoSleep() {
        return autoSleep;
    }

    public void setAutoSleep(boolean autoSleep) {
        this.autoSleep = autoSleep;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    /**
     * Battery level kept as a String. It starts as null.
     */
    private String power;//电量



    public String getDevicesInfo() {
        return devicesInfo;
    }

    public void setDevicesInfo(String devicesInfo) {
        this.devicesInfo = devicesInfo;
    }

    public long getNewUID() {
        return newUID;
    }

    public void setNewUID(long newUID) {
        this.newUID = newUID;
    }

    public boolean isIs24Hours() {
        return is24Hours;
    }

    public void setIs24Hours(boolean is24Hours) {
        this.is24Hours = is24Hours;
    }

    /**
     * Defaults to true.
     */
    private boolean is24Hours = true;

    public boolean isEnglishUnit() {
        return isEnglishUnit;
    }

    public void setEnglishUnit(boolean englishUnit) {
        isEnglishUnit = englishUnit;
    }

    /**
     * Has no initializer, so it is false until set. It is stored apart from profileUnit and is not
     * derived from it.
     */
    private boolean isEnglishUnit;//英制

    private String fmVersionInfo;//固件版本信息

    public String getFmVersionInfo() {
        return fmVersionInfo;
    }

    public void setFmVersionInfo(String fmVersionInfo) {
        this.fmVersionInfo = fmVersionInfo;
    }

    /**
     * Despite the is prefix this is an int, starting at 0, not a boolean.
     */
    private int isRequest;

    public int getIsRequest() {
        return isRequest;
    }

    public void setIsRequest(int isRequest) {
        this.isRequest = isRequest;
    }

    private String apkName;

    private String apkPackage;

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkPackage() {
        return apkPackage;
    }

    public void setApkPackage(String apkPackage) {
        this.apkPackage = apkPackage;
    }


    public boolean isGesture() {
        return gesture;
    }

    public void setGesture(boolean gesture) {
        this.gesture = gesture;
    }

    public boolean isLight() {
        return light;
    }

    public void setLight(boolean light) {
        this.light = light;
    }

    /**
     * Defaults to 1. The setter accepts any int.
     */
    private int font_lib = 1;//字库

    public int getFont_lib() {
        return font_lib;
    }

    public void setFont_lib(int font_lib) {
        this.font_lib = font_lib;
    }

    public String getQqToken() {
        return qqToken;
    }

    public void setQqToken(String qqToken) {
        this.qqToken = qqToken;
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    /**
     * Both start as null and are set only through their setters or the storage read.
     */
    private String qqToken;
    private String qqOpenId;

    public boolean isSpalistConnect() {
        return spalistConnect;
    }

    public void setSpalistConnect(boolean spalistConnect) {
        this.spalistConnect = spalistConnect;
    }

    private boolean spalistConnect;

    public boolean isSpalish() {
        return spalish;
    }

    public void setSpalish(boolean spalish) {
        this.spalish = spalish;
    }

    /**
     * Both spalish and spalistConnect start as false.
     */
    private boolean spalish;//闪频开始

    public int getAppVision() {
        return appVision;
    }//APP vision
    public void setAppVision(int appVision) {
        this.appVision = appVision;
    }
    /**
     * Defaults to 37. It is separate from the String app_version near the top, and neither updates
     * the other.
     */
    private int appVision = 37;

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    private String bitmap;

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    private String photoURL;//头像路径

    public boolean isReflush() {
        return reflush;
    }

    public void setReflush(boolean reflush) {
        this.reflush = reflush;
    }

    /**
     * Starts as false.
     */
    private boolean reflush;//平板是够刷新

    public String getDailyTime() {
        return dailyTime;
    }

    public void setDailyTime(String dailyTime) {
        this.dailyTime = dailyTime;
    }

    public boolean isBind() {
        return Bind;
    }

    public void setBind(boolean bind) {
        Bind = bind;
    }

    /**
     * A field whose name begins with a capital letter. isBind() and setBind() are its only
     * accessors here, and it starts as false.
     */
    private boolean Bind;

    public boolean isPowerSaving() {
        return powerSaving;
    }

    public void setPowerSaving(boolean powerSaving) {
        this.powerSaving = powerSaving;
    }

    public boolean isSendaryOpenorclose() {
        return sendaryOpenorclose;
    }

    public void setSendaryOpenorclose(boolean sendaryOpenorclose) {
        this.sendaryOpenorclose = sendaryOpenorclose;
    }

    public String getDailyStep() {
        return dailyStep;
    }

    public void setDailyStep(String dailyStep) {
        this.dailyStep = dailyStep;
    }

    public String getDailycalory() {
        return dailycalory;
    }

    public void setDailycalory(String dailycalory) {
        this.dailycalory = dailycalory;
    }

    public String getDailydistance() {
        return dailydistance;
    }

    public void setDailydistance(String dailydistance) {
        this.dailydistance = dailydistance;
    }

    public String getConnectOk() {
        return connectOk;
    }

    public void setConnectOk(String connectOk) {
        this.connectOk = connectOk;
    }

    public String getTaget_step() {
        return taget_step;
    }

    public void setTaget_step(String taget_step) {
        this.taget_step = taget_step;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public String getDailySport() {
        return dailySport;
    }

    public void setDailySport(String dailySport) {
        this.dailySport = dailySport;
    }

    /**
     * Starts as null.
     */
    private String dailySport;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public long getSyncTimestep() {
        return syncTimestep;
    }

    public void setSyncTimestep(long syncTimestep) {
        this.syncTimestep = syncTimestep;
    }

    public String getDerviceName() {
        return derviceName;
    }

    public void setDerviceName(String derviceName) {
        this.derviceName = derviceName;
    }

    public String getDerviceAddress() {
        return derviceAddress;
    }

    public void setDerviceAddress(String derviceAddress) {
        this.derviceAddress = derviceAddress;
    }

    /**
     * Holds the lock on UserConfig.class and checks for null again, so if two threads reach it
     * together only the first constructs and reads storage. The second gets that same object.
     */
    private static synchronized UserConfig getInstance(Context context) {
        if (instance == null) {
            instance = new UserConfig(context);
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance(Context). By the time this body runs, every
     * field initializer above has set its default. UserConfigDAO.readUserConfig then fills this
     * object in place, and a failure there propagates out of getInstance().
     */
    private UserConfig(Context context) {
        UserConfigDAO.readUserConfig(context, this);
    }

    /**
     * Passes this whole object and the application context to UserConfigDAO. Changes made through
     * the setters stay in memory until some caller invokes this method.
     */
    public void save() {
        UserConfigDAO.saveUserConfig(ZeronerApplication.context(), this);
    }

    /**
     * Passes only the application context to the DAO, not this object, so the field values held
     * here are not part of the call.
     */
    public void clear() {
        UserConfigDAO.clearUserConfig(ZeronerApplication.context());
    }

    /**
     * The first null check is not synchronized. When it sees null, it calls the synchronized
     * overload, which checks again under the lock. A direct assignment from setInstance() between
     * the two checks is therefore kept rather than overwritten.
     */
    public static UserConfig getInstance() {
        if (instance == null) {
            instance = UserConfig.getInstance(ZeronerApplication.context());
        }
        return instance;
    }

    /**
     * Replaces the shared object with no lock and no storage read. Passing null makes the next
     * getInstance() build a fresh object from storage, and any unsaved changes on the old one are
     * not written.
     */
    public static void setInstance(UserConfig instance) {
        UserConfig.instance = instance;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Returns -1 until a value is stored or set, as the field default above shows.
     */
    public int getSportPurpose() {
        return sportPurpose;
    }

    public void setSportPurpose(int sportPurpose) {
        this.sportPurpose = sportPurpose;
    }

    public int getTargerWeight() {
        return targerWeight;
    }

    public void setTargerWeight(int targerWeight) {
        this.targerWeight = targerWeight;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isFirstWeight() {
        return isFirstWeight;
    }

    public void setFirstWeight(boolean firstWeight) {
        isFirstWeight = firstWeight;
    }

    /**
     * Returns the value read from storage, or the time this object was constructed if none was
     * read.
     */
    public long getLastSynchronizedTime() {
        return lastSynchronizedTime;
    }

    public void setLastSynchronizedTime(long lastSynchronizedTime) {
        this.lastSynchronizedTime = lastSynchronizedTime;
    }

    /**
     * Starts as false.
     */
    private boolean shakeBug = false;

    public boolean isShakeBug() {
        return shakeBug;
    }

    public void setShakeBug(boolean shakeBug) {
        this.shakeBug = shakeBug;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    /**
     * An int with no initializer, so it is 0 until setModelType() or the storage read assigns it.
     */
    private int modelType;

    public void setModelType(int type){
        this.modelType = type;
    }

    public int getModelType(){
        return modelType;
    }

    /**
     * Starts at 0.
     */
    private int guideType = 0;

    public int getGuideType() {
        return guideType;
    }

    public void setGuideType(int guideType) {
        this.guideType = guideType;
    }

    public boolean isFahrenheit() {
        return fahrenheit;
    }

    public void setFahrenheit(boolean fahrenheit) {
        this.fahrenheit = fahrenheit;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Starts as null.
     */
    private String country;

    public String getAdTime() {
        return adTime;
    }

    public void setAdTime(String adTime) {
        this.adTime = adTime;
    }

    /**
     * Kept as a String and starts as null. No parsing happens in this class.
     */
    private String adTime;
}
