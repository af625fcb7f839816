/*
 * Stores the app's user settings object in one private SharedPreferences file and loads them back.
 * readUserConfig copies stored values into a UserConfig, and saveUserConfig writes the fields back
 * in a single commit. clearUserConfig wipes the file, while removePre and setUnitApp change one
 * key at a time. Every method reaches the file through getDefaultSharedPreferences, which always
 * uses the application context, so the Context arguments never choose a different file. A field
 * survives a save-and-read cycle only when its key string and value type are identical in both
 * methods; the keys use several unrelated prefixes and must be copied exactly.
 */
package com.galnelor.zeroner_pro.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.util.Constants;

/**
 * Has only static members and holds no state of its own; the persisted data lives in the
 * preferences file, and the in-memory copy lives in the UserConfig passed in.
 */
public class UserConfigDAO {

    /**
     * Name of the MODE_PRIVATE preferences file behind every method here. Changing it makes
     * previously saved settings unreachable, because the old file is no longer opened.
     */
    private static final String PREFERENCE_FILE_NAME = "UserConfig_Preferences";

    // Always uses the application context; the passed context is ignored.
    private static SharedPreferences getDefaultSharedPreferences(Context ct) {
        // Android caches SharedPreferences per file name within a process, so repeated calls
        // return the same object, and edits committed by one method are visible to the next read.
        return ZeronerApplication.getContext().getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Fills uc in place and returns nothing. Most lines pass uc's current getter value as the
     * default, so a key absent from the file leaves that field unchanged. A block of lines instead
     * uses fixed defaults, and those fields are overwritten even when the key is missing. The ct
     * argument is not used.
     */
    public static void readUserConfig(Context ct, UserConfig uc) {
        // The call passes the application context, but getDefaultSharedPreferences ignores its
        // argument anyway.
        SharedPreferences sp = getDefaultSharedPreferences(ZeronerApplication.getContext());
        // String fields read with the current value as default stay as they are when nothing was
        // saved. For example, a fresh install leaves the token at whatever UserConfig already
        // held.
        uc.setStrava_code(sp.getString("com.galnelor.zeroner_pro_pro.STRAVA_CODE", uc.getStrava_code()));
        uc.setStrava_token(sp.getString("com.galnelor.zeroner_pro_pro.STRAVA_TOKEN", uc.getStrava_token()));
        uc.setWearingManner_right(sp.getBoolean("com.galnelor.zeroner_pro_pro.WEARING_MANNER", uc.isWearingManner_right()));
        uc.setSmartTrackOpen(sp.getBoolean("com.galnelor.zeroner_pro_pro.HAVE_OPEN_SMART_TRACK", uc.isSmartTrackOpen()));
        // From here down to HAVE_UP_WRITE_TODAY the defaults are constants rather than uc's
        // values. For example, after clearUserConfig the heart-guide flag reads false, start 160,
        // end 180, type 1, auto heart rate true, and both backlight times 0, whatever uc held
        // before.
        uc.setHeartGuide(sp.getBoolean("com.galnelor.zeroner_pro_pro.HAVE_OPEN_HEART_GUIDE", false));
        // These are int keys, and saveUserConfig writes them with putInt. SharedPreferences throws
        // ClassCastException when a key holds a different type than the getter asks for, so the
        // types here and in the save method must stay in step.
        uc.setHeart_guide_start(sp.getInt("com.galnelor.zeroner_pro_pro.HEART_GUIDE_START", 160));
        uc.setHeart_guide_end(sp.getInt("com.galnelor.zeroner_pro_pro.HEART_GUIDE_END", 180));
        uc.setHeart_guide_type(sp.getInt("com.galnelor.zeroner_pro_pro.HEART_GUIDE_TYPE", 1));
        uc.setUpGoal(sp.getBoolean("com.galnelor.zeroner_pro_pro.HAVE_UP_GOAL", false));
        // This is the only fixed default in the block that is true; every other fixed boolean
        // default here is false.
        uc.setAutoHr(sp.getBoolean("com.galnelor.zeroner_pro_pro.AUTO_HR", true));
        // The start and end backlight values default to 0 when absent and are written back with
        // putInt.
        uc.setGs_bl_startTime(sp.getInt("com.galnelor.zeroner_pro_pro.GS_BACKLIGHT_ST", 0));
        uc.setGs_bl_endTime(sp.getInt("com.galnelor.zeroner_pro_pro.GS_BACKLIGHT_ET", 0));
        uc.setHaveUpLogToday(sp.getBoolean("com.galnelor.zeroner_pro_pro.HAVE_UP_LOG_TODAY", false));
        uc.setHaveUpNotifyLog(sp.getBoolean("com.galnelor.zeroner_pro_pro.HAVE_UP_NOTIFY_TODAY", false));
        uc.setHaveUpWriteLog(sp.getBoolean("com.galnelor.zeroner_pro_pro.HAVE_UP_WRITE_TODAY", false));
        // This key uses a different prefix from the preceding lines. Only the literal string
        // matters, so it must match the one in saveUserConfig character for character.
        uc.setHas_update_tb_sleep_download_data(sp.getBoolean("com.kunekt.healthy.HAS_UPDATE_TB_SLEEP_DOWNLOAD_DATA", uc.isHas_update_tb_sleep_download_data()));
        uc.setSmsAlert(sp.getBoolean("com.kunekt.healthy.SMS_ALERT", uc.isSmsAlert()));
        uc.setApp_version(sp.getString("com.galnelor.zeroner_pro_pro.APP_VERSION", uc.getApp_version()));
        uc.setHasGuideDevFrg(sp.getBoolean("com.galnelor.zeroner_pro_pro.HAS_GUIDE_DEV_SET_FRG", uc.isHasGuideDevFrg()));
        // Read as a float and saved with putFloat. It is a separate key and type from the int
        // stored under com.kunekt.healthy.targetWeight.
        uc.setTargetWeight2(sp.getFloat("com.kunekt.healthy.lingyi.v3.TARGET_WEIGHT_2", uc.getTargetWeight2()));

        // The selected sport types are kept as a single string; this class does not parse it.
        uc.setSelectedTypes(sp.getString("com.kunekt.healthy.lingyi.v3.SELECTED_SPORT_TYPES", uc.getSelectedTypes()));

        // Each notification source has a mode key and a count key, read as ints with uc's values
        // as defaults. The ZG_ block below repeats the same pairs under a second set of keys, and
        // each set is stored and restored independently.
        uc.setPhoneShakeMode(sp.getInt("com.kunekt.healthy.PHONE_SHAKE_MODE", uc.getPhoneShakeMode()));
        uc.setPhoneShakeNum(sp.getInt("com.kunekt.healthy.PHONE_SHAKE_NUM", uc.getPhoneShakeNum()));
        uc.setClockShakeMode(sp.getInt("com.kunekt.healthy.CLOCK_SHAKE_MODE", uc.getClockShakeMode()));
        uc.setClockShakeNum(sp.getInt("com.kunekt.healthy.CLOCK_SHAKE_NUM", uc.getClockShakeNum()));
        uc.setScheduleShakeMode(sp.getInt("com.kunekt.healthy.SCHEDULE_SHAKE_MODE", uc.getScheduleShakeMode()));
        uc.setScheduleShakeNum(sp.getInt("com.kunekt.healthy.SCHEDULE_SHAKE_NUM", uc.getScheduleShakeNum()));
        uc.setSmsShakeMode(sp.getInt("com.kunekt.healthy.SMS_SHAKE_MODE", uc.getSmsShakeMode()));
        uc.setSmsShakeNum(sp.getInt("com.kunekt.healthy.SMS_SHAKE_NUM", uc.getSmsShakeNum()));
        uc.setSedentaryShakeMode(sp.getInt("com.kunekt.healthy.SEDENTARY_SHAKE_MODE", uc.getSedentaryShakeMode()));
        uc.setSedentaryShakeNum(sp.getInt("com.kunekt.healthy.SEDENTARY_SHAKE_NUM", uc.getSedentaryShakeNum()));
        uc.setHeartGuideShakeMode(sp.getInt("com.kunekt.healthy.HEART_GUIDE_SHAKE_MODE", uc.getHeartGuideShakeMode()));
        uc.setHeartGuideShakeNum(sp.getInt("com.kunekt.healthy.HEART_GUIDE_SHAKE_NUM", uc.getHeartGuideShakeNum()));

        // This block holds the ZG_-prefixed duplicates of the mode/count pairs above, using the
        // same sources, types and defaults.
        uc.setZg_phoneShakeMode(sp.getInt("com.kunekt.healthy.ZG_PHONE_SHAKE_MODE", uc.getZg_phoneShakeMode()));
        uc.setZg_phoneShakeNum(sp.getInt("com.kunekt.healthy.ZG_PHONE_SHAKE_NUM", uc.getZg_phoneShakeNum()));
        uc.setZg_clockShakeMode(sp.getInt("com.kunekt.healthy.ZG_CLOCK_SHAKE_MODE", uc.getZg_clockShakeMode()));
        uc.setZg_clockShakeNum(sp.getInt("com.kunekt.healthy.ZG_CLOCK_SHAKE_NUM", uc.getZg_clockShakeNum()));
        uc.setZg_scheduleShakeMode(sp.getInt("com.kunekt.healthy.ZG_SCHEDULE_SHAKE_MODE", uc.getZg_scheduleShakeMode()));
        uc.setZg_scheduleShakeNum(sp.getInt("com.kunekt.healthy.ZG_SCHEDULE_SHAKE_NUM", uc.getZg_scheduleShakeNum()));
        uc.setZg_smsShakeMode(sp.getInt("com.kunekt.healthy.ZG_SMS_SHAKE_MODE", uc.getZg_smsShakeMode()));
        uc.setZg_smsShakeNum(sp.getInt("com.kunekt.healthy.ZG_SMS_SHAKE_NUM", uc.getZg_smsShakeNum()));
        uc.setZg_sedentaryShakeMode(sp.getInt("com.kunekt.healthy.ZG_SEDENTARY_SHAKE_MODE", uc.getZg_sedentaryShakeMode()));
        uc.setZg_sedentaryShakeNum(sp.getInt("com.kunekt.healthy.ZG_SEDENTARY_SHAKE_NUM", uc.getZg_sedentaryShakeNum()));
        uc.setZg_heartGuideShakeMode(sp.getInt("com.kunekt.healthy.ZG_HEART_GUIDE_SHAKE_MODE", uc.getZg_heartGuideShakeMode()));
        uc.setZg_heartGuideShakeNum(sp.getInt("com.kunekt.healthy.ZG_HEART_GUIDE_SHAKE_NUM", uc.getZg_heartGuideShakeNum()));

        // These three keys have no package prefix and fall back to false rather than to uc's
        // current values.
        uc.setUpUserInfoSuccess(sp.getBoolean("UP_USER_INFO_SUCCESS", false));
        uc.setSupport08(sp.getBoolean("is_support_08", false));
        uc.setUpgrading(sp.getBoolean("is_upgrading", false));
        // The device name, sleep device and address are plain strings; a missing key keeps uc's
        // values.
        uc.setDerviceName(sp.getString("dervice_name", uc.getDerviceName()));
        uc.setSleepDevice(sp.getString("sleep_device", uc.getSleepDevice()));
        uc.setDerviceAddress(sp.getString("dervice_address", uc.getDerviceAddress()));
        // The key string comes from Constants rather than being a literal, so saveUserConfig must
        // use the same constant.
        uc.setPhontoUrl(sp.getString(Constants.PHONTO_URL, uc.getPhontoUrl()));
        // Stored as a long and must be read with getLong, since saveUserConfig writes it with
        // putLong.
        uc.setSyncTimestep(sp.getLong("sync_timestep", uc.getSyncTimestep()));

        // These login and profile entries use short unprefixed keys; the password is kept in this
        // preferences file alongside them.
        uc.setFirst(sp.getBoolean("user_isfirst", uc.isFirst()));
        uc.setUserName(sp.getString("login_username", uc.getUserName()));
        uc.setPassword(sp.getString("login_password", uc.getPassword()));
        uc.setEmail(sp.getString("binding_email", uc.getEmail()));
        uc.setPhone(sp.getString("binding_phone", uc.getPhone()));
        uc.setDailySport(sp.getString("daily_sport", uc.getDailySport()));
        uc.setConnectOk(sp.getString("connect_ok_flag", uc.getConnectOk()));
        uc.setFirstLogin(sp.getBoolean("firstLogin", uc.isFirstLogin()));
        uc.setTaget_step(sp.getString("target_step_set", uc.getTaget_step()));
        // The daily step, calorie and distance totals are stored as strings, not numbers, under
        // com.bfit.gps keys.
        uc.setDailyStep(sp.getString("com.bfit.gps.dialy_steps", uc.getDailyStep()));

        uc.setDailycalory(sp.getString("com.bfit.gps.dialy_caloies", uc.getDailycalory()));

        uc.setDailydistance(sp.getString("com.bfit.gps.dialy_distance", uc.getDailydistance()));

        uc.setDailyTime(sp.getString("com.kunekt.healthy.DIALY_TIME", uc.getDailyTime()));

        uc.setReflush(sp.getBoolean("com.kunekt.healthy.SPORT_FLUSH_VIEW", uc.isReflush()));

        // The last-synchronized time is a long, read with getLong to match putLong in
        // saveUserConfig.
        uc.setLastSynchronizedTime(sp.getLong("com.kunekt.healthy.LAST_SYNCHRONIZED_TIME", uc.getLastSynchronizedTime()));

        uc.setLunchBreakOpen(sp.getBoolean("com.kunekt.healthy.SEDENTARY_LUNCH_BREAK", uc.isLunchBreakOpen()));

        // The sedentary start hour, end hour and repeat-week value are ints, and the open flag is
        // a boolean. All of them fall back to uc's values.
        uc.setStartHour(sp.getInt("sedentary_start_hour", uc.getStartHour()));
        uc.setEndHour(sp.getInt("sedentary_end_hour", uc.getEndHour()));
        uc.setRepeatWeek(sp.getInt("sedentary_week_int", uc.getRepeatWeek()));
        uc.setSendaryOpenorclose(sp.getBoolean("sedentary_open_or_close", uc.isSendaryOpenorclose()));
        uc.setPowerSaving(sp.getBoolean("powersaving_open_or_close", uc.isPowerSaving()));

        uc.setPhotoURL(sp.getString("com.kunekt.healthy.PERSON_USER_PHOTO", uc.getPhotoURL()));
        uc.setBitmap(sp.getString("com.kunekt.healthy.PERSON_USER_PHOTO_BITMAP", uc.getBitmap()));
        // The app version number here is an int under UPLOAD_APP_VISON, separate from the string
        // APP_VERSION key read earlier.
        uc.setAppVision(sp.getInt("com.kunekt.healthy.UPLOAD_APP_VISON", uc.getAppVision()));
        // This identifier is stored as a long.
        uc.setNewUID(sp.getLong("com.kunekt.healthy.NEWUID", uc.getNewUID()));
        uc.setSpalish(sp.getBoolean("com.kunekt.healthy.SPALISH_ACTIVITY", uc.isSpalish()));
        uc.setSpalistConnect(sp.getBoolean("com.kunekt.healthy.SPALISH_CONNECT_DEVICES", uc.isSpalistConnect()));
        uc.setQqPackageName(sp.getString("com.kunekt.healthy.QQ_INFORMATION_ALERT", uc.getQqPackageName()));
        uc.setWeiChatPackageName(sp.getString("com.kunekt.healthy.WEIXING_INFORMATION_ALERT", uc.getWeiChatPackageName()));
        uc.setQqOpen(sp.getBoolean("com.kunekt.healthy.IS_QQ_OPEN", uc.isQqOpen()));
        uc.setWeiChatOpen(sp.getBoolean("com.kunekt.healthy.IS_WEIXING_OPEN", uc.isWeiChatOpen()));

        // The display and unit flags below are booleans. IS_ENGLISHUNIT is also written on its own
        // by setUnitApp.
        uc.setGesture(sp.getBoolean("com.kunekt.healthy.IS_GESTURE_OPEN", uc.isGesture()));
        uc.setLight(sp.getBoolean("com.kunekt.healthy.IS_LIGTH_OPEN", uc.isLight()));
        uc.setEnglishUnit(sp.getBoolean("com.kunekt.healthy.IS_ENGLISHUNIT", uc.isEnglishUnit()));
        uc.setIs24Hours(sp.getBoolean("com.kunekt.healthy.IS_HOURSUNIT", uc.isIs24Hours()));
        uc.setIsInverseColor(sp.getBoolean("com.kunekt.healthy.IS_INVERSECOLOR", uc.isInverseColor()));
        uc.setIsEnglish(sp.getBoolean("com.kunekt.healthy.IS_ENGLISH", uc.isEnglish()));

        uc.setIsDisconnectTip(sp.getBoolean("com.kunekt.healthy.IS_DISCONNECTTIP", uc.isDisconnectTip()));
        // The backlight start and end are ints under these keys, distinct from the GS_BACKLIGHT_ST
        // and GS_BACKLIGHT_ET ints read near the top and from the string under BACK_LIGHT_TTIME.
        uc.setBackLightStartTime(sp.getInt("com.kunekt.healthy.BACK_LIGHTSTAR_TTIME", uc.getBackLightStartTime()));
        uc.setBackLightEndTime(sp.getInt("com.kunekt.healthy.BACK_LIGHTEND_TIME", uc.getBackLightEndTime()));
        uc.setBackLightTime(sp.getString("com.kunekt.healthy.BACK_LIGHT_TTIME", uc.getBackLightTime()));
        uc.setLanguageType(sp.getInt("com.kunekt.healthy.LANGUAGE_TYPE", uc.getLanguageType()));
        // setCentigrade takes a boolean stored under TEMPERATURE_TYPE. The key is separate from
        // com.galnelor.healthy.fahrenheit, and the two are read and written independently.
        uc.setCentigrade(sp.getBoolean("com.kunekt.healthy.TEMPERATURE_TYPE", uc.getCentigrade()));
        // The date format is stored as an int type code.
        uc.setDateFormat(sp.getInt("com.kunekt.healthy.DATE_FORMAT_TYPE", uc.getDateFormat()));
        uc.setChooseLanguage(sp.getBoolean("com.galnelor.healthy.CHOOSE_LANGUAGE", uc.isChooseLanguage()));
        uc.setAutoSleep(sp.getBoolean("com.kunekt.healthy.AUTO_SLEEP_BUTTON", uc.isAutoSleep()));
        uc.setApkName(sp.getString("com.kunekt.healthy.SMS_APK_NAME", uc.getApkName()));
        uc.setApkPackage(sp.getString("com.kunekt.healthy.SMS_APK_PACKAGE_NAME", uc.getApkPackage()));
        uc.setQqToken(sp.getString("com.kunekt.healthy.QQ_LOGIN_TOKEN", uc.getQqToken()));
        uc.setQqOpenId(sp.getString("com.kunekt.healthy.QQ_LOGIN_OPENID", uc.getQqOpenId()));
        // IS_REQUEST is an int, not a boolean, despite the name.
        uc.setIsRequest(sp.getInt("com.kunekt.healthy.IS_REQUEST", uc.getIsRequest()));

        uc.setFmVersionInfo(sp.getString("com.kunekt.healthy.FM_VERSION_INFOMATION", uc.getFmVersionInfo()));
        uc.setDevicesInfo(sp.getString("com.kunekt.healthy.FM_INFOMATION", uc.getDevicesInfo()));
        uc.setPower(sp.getString("com.kunekt.healthy.DEVICES_POWER", uc.getPower()));
        // The firmware version, device info and power are strings; the ring model is an int.
        uc.setRingModel(sp.getInt("com.kunekt.healthy.RING_MODEL", uc.getRingModel()));

        // The QQ and WeChat login markers are ints.
        uc.setQqOtherlogin(sp.getInt("com.kunekt.healthy.QQ_LOGIN_OTHER", uc.getQqOtherlogin()));
        uc.setWechatLogin(sp.getInt("com.kunekt.healthy.WECHAT_LOGIN_OTHER", uc.getWechatLogin()));

        uc.setPhoneUrl(sp.getString("com.kunekt.healthy.PHONE_MODEL_URL", uc.getPhoneUrl()));
        uc.setFirstWeight(sp.getBoolean("firstweight", uc.isFirstWeight()));
        uc.setTypes(sp.getString("com.kunekt.healthy.SPORT_TYPE_ACTION", uc.getTypes()));
        // The target weight is an int here, while weight and height on the next lines are floats.
        // Each getter must match the type its put uses in saveUserConfig.
        uc.setTargerWeight(sp.getInt("com.kunekt.healthy.targetWeight", uc.getTargerWeight()));
        uc.setWeight(sp.getFloat("com.kunekt.healthy.weight", uc.getWeight()));
        uc.setHeight(sp.getFloat("com.kunekt.healthy.height", uc.getHeight()));
        uc.setSportPurpose(sp.getInt("com.kunekt.healthy.sportpurpose", uc.getSportPurpose()));

        // These seven app message strings pair with the seven _OPEN_ACTION booleans and the seven
        // _INFOMESSAGE_ACTION strings below, one of each per app.
        uc.setMessageFacebook(sp.getString("com.kunekt.MESSAGE_FACEBOOK_ACTION", uc.getMessageFacebook()));
        uc.setMessageSkype(sp.getString("com.kunekt.MESSAGE_SKYPE_ACTION", uc.getMessageSkype()));
        uc.setMessageTwitter(sp.getString("com.kunekt.MESSAGE_TWITTER_ACTION", uc.getMessageTwitter()));
        uc.setMessageWhatsapp(sp.getString("com.kunekt.MESSAGE_WHATSAPP_ACTION", uc.getMessageWhatsapp()));
        uc.setMessageLine(sp.getString("com.kunekt.MESSAGE_LINE_ACTION", uc.getMessageLine()));
        uc.setMessageKakaoTalk(sp.getString("com.kunekt.MESSAGE_KAKAOTALK_ACTION", uc.getMessageKakaoTalk()));
        uc.setMessageGmail(sp.getString("com.kunekt.MESSAGE_GMAIL_ACTION", uc.getMessageGmail()));

        // Each per-app enable flag defaults to uc's current value when absent.
        uc.setFacebookopen(sp.getBoolean("com.kunekt.MESSAGE_FACEBOOK_OPEN_ACTION", uc.isFacebookopen()));
        uc.setSkypeopen(sp.getBoolean("com.kunekt.MESSAGE_SKYPE_OPEN_ACTION", uc.isSkypeopen()));
        uc.setTwitteropen(sp.getBoolean("com.kunekt.MESSAGE_TWITTER_OPEN_ACTION", uc.isTwitteropen()));
        uc.setWhatsappopen(sp.getBoolean("com.kunekt.MESSAGE_WHATSAPP_OPEN_ACTION", uc.isWhatsappopen()));
        uc.setLineOpen(sp.getBoolean("com.kunekt.MESSAGE_LINE_OPEN_ACTION", uc.isLineOpen()));
        uc.setKakaoTalkOpen(sp.getBoolean("com.kunekt.MESSAGE_KAKAOTALK_OPEN_ACTION", uc.isKakaoTalkOpen()));
        uc.setGmailOpen(sp.getBoolean("com.kunekt.MESSAGE_GMAIL_OPEN_ACTION", uc.isGmailOpen()));

        // These are the info-message strings for the same seven apps.
        uc.setInfoFacebook(sp.getString("com.kunekt.MESSAGE_FACEBOOK_INFOMESSAGE_ACTION", uc.getInfoFacebook()));
        uc.setInfoTwitter(sp.getString("com.kunekt.MESSAGE_TWITTER_INFOMESSAGE_ACTION", uc.getInfoTwitter()));
        uc.setInfoSkype(sp.getString("com.kunekt.MESSAGE_SKYPE_INFOMESSAGE_ACTION", uc.getInfoSkype()));
        uc.setInfoWhatsapp(sp.getString("com.kunekt.MESSAGE_WHATSAPP_INFOMESSAGE_ACTION", uc.getInfoWhatsapp()));
        uc.setInfoLine(sp.getString("com.kunekt.MESSAGE_LINE_INFOMESSAGE_ACTION", uc.getInfoLine()));
        uc.setInfoKakaoTalk(sp.getString("com.kunekt.MESSAGE_KAKAOTALK_INFOMESSAGE_ACTION", uc.getInfoKakaoTalk()));
        uc.setInfoGmail(sp.getString("com.kunekt.MESSAGE_GMAIL_INFOMESSAGE_ACTION", uc.getInfoGmail()));

        // The font setting is an int under its own com.kunekt key.
        uc.setFont_lib(sp.getInt("com.kunekt.FONT_LIB_IWOWN", uc.getFont_lib()));

        // The weather cache values (longitude, latitude, locality, temperature, condition) are
        // strings, and the fetch time is the long on the weather_time line.
        uc.setLongitude(sp.getString("com.kunekt.healthy.longitude", uc.getLongitude()));
        uc.setLatitude(sp.getString("com.kunekt.healthy.latitude", uc.getLatitude()));
        uc.setLocality(sp.getString("com.kunekt.healthy.locality", uc.getLocality()));
        uc.setTemperature(sp.getString("com.kunekt.healthy.temperature", uc.getTemperature()));
        uc.setCondition(sp.getString("com.kunekt.healthy.condition", uc.getCondition()));
        uc.setWeatherTime(sp.getLong("com.kunekt.healthy.weather_time", uc.getWeatherTime()));
        // The height/weight unit is an int, stored separately from the IS_ENGLISHUNIT boolean.
        uc.setProfileUnit(sp.getInt("com.kunekt.healthy.HeightWeightUnit", uc.getProfileUnit()));
        uc.setShakeBug(sp.getBoolean("com.galnelor.healthy.IS_SHAKE_BUG", uc.isShakeBug()));
        uc.setLanguage(sp.getString("com.galnelor.healthy.language", uc.getLanguage()));
        uc.setGuideType(sp.getInt("com.galnelor.healthy.guide", uc.getGuideType()));
        uc.setSleepTime(sp.getString("com.galnelor.healthy.sleep_time", uc.getSleepTime()));

        uc.setDeviceModel(sp.getString("com.galnelor.healthy.device_model", uc.getDeviceModel()));
        // The fahrenheit flag is independent of the TEMPERATURE_TYPE value read above.
        uc.setFahrenheit(sp.getBoolean("com.galnelor.healthy.fahrenheit", uc.isFahrenheit()));
        uc.setCountry(sp.getString("com.galnelor.healthy.country", uc.getCountry()));

        uc.setAdTime(sp.getString("com.kunekt.healthy.ad_time", uc.getAdTime()));
        uc.setModelType(sp.getInt("com.kunekt.healthy.model_type", uc.getModelType()));
        // This is the last key read. Anything added to UserConfig needs a matching line here and
        // in saveUserConfig to persist.
        uc.setWifi_scale_unit(sp.getInt("com.galnelor.zeroner_pro_pro.wifi_scale_unit", uc.getWifi_scale_unit()));
    }


    /**
     * Writes uc's fields to the file. Every put is buffered in one Editor and applied by the final
     * commit, so an exception thrown by a getter before then leaves the file unchanged. The ct
     * argument is not used.
     */
    public static void saveUserConfig(Context ct, UserConfig uc) {
        // The editor comes from the same application-context file that readUserConfig reads.
        SharedPreferences.Editor editor = getDefaultSharedPreferences(ZeronerApplication.getContext()).edit();
        // Every line from here down uses the same key string and type as its counterpart in
        // readUserConfig, so a round trip restores the value.
        editor.putString("com.galnelor.zeroner_pro_pro.STRAVA_CODE", uc.getStrava_code());
        editor.putString("com.galnelor.zeroner_pro_pro.STRAVA_TOKEN", uc.getStrava_token());
        editor.putBoolean("com.galnelor.zeroner_pro_pro.WEARING_MANNER", uc.isWearingManner_right());
        editor.putBoolean("com.galnelor.zeroner_pro_pro.HAVE_OPEN_SMART_TRACK", uc.isSmartTrackOpen());
        // The flags read with fixed defaults are still saved from uc, so once saved, the fixed
        // defaults no longer apply to them.
        editor.putBoolean("com.galnelor.zeroner_pro_pro.HAVE_OPEN_HEART_GUIDE", uc.isHeartGuide());
        editor.putInt("com.galnelor.zeroner_pro_pro.HEART_GUIDE_START", uc.getHeart_guide_start());
        editor.putInt("com.galnelor.zeroner_pro_pro.HEART_GUIDE_END", uc.getHeart_guide_end());
        editor.putInt("com.galnelor.zeroner_pro_pro.HEART_GUIDE_TYPE", uc.getHeart_guide_type());
        editor.putBoolean("com.galnelor.zeroner_pro_pro.HAVE_UP_GOAL", uc.isUpGoal());
        editor.putBoolean("com.galnelor.zeroner_pro_pro.AUTO_HR", uc.isAutoHr());
        editor.putInt("com.galnelor.zeroner_pro_pro.GS_BACKLIGHT_ST", uc.getGs_bl_startTime());
        editor.putInt("com.galnelor.zeroner_pro_pro.GS_BACKLIGHT_ET", uc.getGs_bl_endTime());
        editor.putBoolean("com.galnelor.zeroner_pro_pro.HAVE_UP_NOTIFY_TODAY", uc.isHaveUpNotifyLog());
        editor.putBoolean("com.galnelor.zeroner_pro_pro.HAVE_UP_WRITE_TODAY", uc.isHaveUpWriteLog());
        editor.putBoolean("com.galnelor.zeroner_pro_pro.HAVE_UP_LOG_TODAY", uc.isHaveUpLogToday());
        editor.putBoolean("com.kunekt.healthy.HAS_UPDATE_TB_SLEEP_DOWNLOAD_DATA", uc.isHas_update_tb_sleep_download_data());
        editor.putBoolean("com.kunekt.healthy.SMS_ALERT", uc.isSmsAlert());
        // These two values are taken from UserConfig.getInstance() rather than from uc, so they
        // match uc only when uc is that singleton instance.
        editor.putString("com.galnelor.zeroner_pro_pro.APP_VERSION", UserConfig.getInstance().getApp_version());
        editor.putFloat("com.kunekt.healthy.lingyi.v3.TARGET_WEIGHT_2", UserConfig.getInstance().getTargetWeight2());

        editor.putString("com.kunekt.healthy.lingyi.v3.SELECTED_SPORT_TYPES", uc.getSelectedTypes());

        // The ordinary mode/count pairs are written as ints, mirroring the reads.
        editor.putInt("com.kunekt.healthy.PHONE_SHAKE_MODE", uc.getPhoneShakeMode());
        editor.putInt("com.kunekt.healthy.PHONE_SHAKE_NUM", uc.getPhoneShakeNum());
        editor.putInt("com.kunekt.healthy.CLOCK_SHAKE_MODE", uc.getClockShakeMode());
        editor.putInt("com.kunekt.healthy.CLOCK_SHAKE_NUM", uc.getClockShakeNum());
        editor.putInt("com.kunekt.healthy.SCHEDULE_SHAKE_MODE", uc.getScheduleShakeMode());
        editor.putInt("com.kunekt.healthy.SCHEDULE_SHAKE_NUM", uc.getScheduleShakeNum());
        editor.putInt("com.kunekt.healthy.SMS_SHAKE_MODE", uc.getSmsShakeMode());
        editor.putInt("com.kunekt.healthy.SMS_SHAKE_NUM", uc.getSmsShakeNum());
        editor.putInt("com.kunekt.healthy.SEDENTARY_SHAKE_MODE", uc.getSedentaryShakeMode());
        editor.putInt("com.kunekt.healthy.SEDENTARY_SHAKE_NUM", uc.getSedentaryShakeNum());
        editor.putInt("com.kunekt.healthy.HEART_GUIDE_SHAKE_MODE", uc.getHeartGuideShakeMode());
        editor.putInt("com.kunekt.healthy.HEART_GUIDE_SHAKE_NUM", uc.getHeartGuideShakeNum());

        // The ZG_ mode/count pairs are written under their own keys.
        editor.putInt("com.kunekt.healthy.ZG_PHONE_SHAKE_MODE", uc.getZg_phoneShakeMode());
        editor.putInt("com.kunekt.healthy.ZG_PHONE_SHAKE_NUM", uc.getZg_phoneShakeNum());
        editor.putInt("com.kunekt.healthy.ZG_CLOCK_SHAKE_MODE", uc.getZg_clockShakeMode());
        editor.putInt("com.kunekt.healthy.ZG_CLOCK_SHAKE_NUM", uc.getZg_clockShakeNum());
        editor.putInt("com.kunekt.healthy.ZG_SCHEDULE_SHAKE_MODE", uc.getZg_scheduleShakeMode());
        editor.putInt("com.kunekt.healthy.ZG_SCHEDULE_SHAKE_NUM", uc.getZg_scheduleShakeNum());
        editor.putInt("com.kunekt.healthy.ZG_SMS_SHAKE_MODE", uc.getZg_smsShakeMode());
        editor.putInt("com.kunekt.healthy.ZG_SMS_SHAKE_NUM", uc.getZg_smsShakeNum());
        editor.putInt("com.kunekt.healthy.ZG_SEDENTARY_SHAKE_MODE", uc.getZg_sedentaryShakeMode());
        editor.putInt("com.kunekt.healthy.ZG_SEDENTARY_SHAKE_NUM", uc.getZg_sedentaryShakeNum());
        editor.putInt("com.kunekt.healthy.ZG_HEART_GUIDE_SHAKE_MODE", uc.getZg_heartGuideShakeMode());
        editor.putInt("com.kunekt.healthy.ZG_HEART_GUIDE_SHAKE_NUM", uc.getZg_heartGuideShakeNum());

        // The unprefixed flags and device strings are saved here. is_upgrading and is_support_08
        // are saved further down.
        editor.putBoolean("UP_USER_INFO_SUCCESS", uc.isUpUserInfoSuccess());
        editor.putString("dervice_name", uc.getDerviceName());
        editor.putString("sleep_device", uc.getSleepDevice());
        editor.putString("dervice_address", uc.getDerviceAddress());
        editor.putString(Constants.PHONTO_URL, uc.getPhontoUrl());
        editor.putLong("sync_timestep", uc.getSyncTimestep());

        editor.putBoolean("user_isfirst", uc.isFirst());
        editor.putString("login_username", uc.getUserName());
        editor.putString("login_password", uc.getPassword());
        editor.putString("binding_email", uc.getEmail());
        editor.putString("binding_phone", uc.getPhone());
        editor.putString("daily_sport", uc.getDailySport());
        editor.putBoolean("firstLogin", uc.isFirstLogin());
        editor.putString("connect_ok_flag", uc.getConnectOk());

        // The daily totals and target are saved as strings, so any numeric formatting is whatever
        // the UserConfig getters return.
        editor.putString("target_step_set", uc.getTaget_step());
        editor.putString("com.bfit.gps.dialy_steps", uc.getDailyStep());
        editor.putString("com.bfit.gps.dialy_caloies", uc.getDailycalory());
        editor.putString("com.bfit.gps.dialy_distance", uc.getDailydistance());
        editor.putString("com.kunekt.healthy.DIALY_TIME", uc.getDailyTime());

        // The sedentary settings are saved as ints and booleans matching the getInt and getBoolean
        // reads.
        editor.putInt("sedentary_start_hour", uc.getStartHour());
        editor.putInt("sedentary_end_hour", uc.getEndHour());
        editor.putInt("sedentary_week_int", uc.getRepeatWeek());
        editor.putBoolean("sedentary_open_or_close", uc.isSendaryOpenorclose());
        editor.putBoolean("com.kunekt.healthy.SEDENTARY_LUNCH_BREAK", uc.isLunchBreakOpen());
        editor.putBoolean("powersaving_open_or_close", uc.isPowerSaving());
        editor.putBoolean("com.kunekt.healthy.SPORT_FLUSH_VIEW", uc.isReflush());
        editor.putLong("com.kunekt.healthy.LAST_SYNCHRONIZED_TIME", uc.getLastSynchronizedTime());

        editor.putString("com.kunekt.healthy.PERSON_USER_PHOTO", uc.getPhotoURL());
        editor.putString("com.kunekt.healthy.PERSON_USER_PHOTO_BITMAP", uc.getBitmap());
        editor.putInt("com.kunekt.healthy.UPLOAD_APP_VISON", uc.getAppVision());
        editor.putLong("com.kunekt.healthy.NEWUID", uc.getNewUID());
        editor.putBoolean("com.kunekt.healthy.SPALISH_ACTIVITY", uc.isSpalish());
        editor.putBoolean("com.kunekt.healthy.SPALISH_CONNECT_DEVICES", uc.isSpalistConnect());
        editor.putString("com.kunekt.healthy.QQ_INFORMATION_ALERT", uc.getQqPackageName());
        editor.putString("com.kunekt.healthy.WEIXING_INFORMATION_ALERT", uc.getWeiChatPackageName());
        editor.putBoolean("com.kunekt.healthy.IS_QQ_OPEN", uc.isQqOpen());
        editor.putBoolean("com.kunekt.healthy.IS_WEIXING_OPEN", uc.isWeiChatOpen());

        // The order of puts is irrelevant; the editor applies them together at commit.
        editor.putBoolean("com.kunekt.MESSAGE_FACEBOOK_OPEN_ACTION", uc.isFacebookopen());
        editor.putBoolean("com.kunekt.MESSAGE_GMAIL_OPEN_ACTION", uc.isGmailOpen());
        editor.putBoolean("com.kunekt.MESSAGE_KAKAOTALK_OPEN_ACTION", uc.isKakaoTalkOpen());
        editor.putBoolean("com.kunekt.MESSAGE_LINE_OPEN_ACTION", uc.isLineOpen());
        editor.putBoolean("com.kunekt.MESSAGE_SKYPE_OPEN_ACTION", uc.isSkypeopen());
        editor.putBoolean("com.kunekt.MESSAGE_TWITTER_OPEN_ACTION", uc.isTwitteropen());
        editor.putBoolean("com.kunekt.MESSAGE_WHATSAPP_OPEN_ACTION", uc.isWhatsappopen());


        editor.putBoolean("com.kunekt.healthy.IS_GESTURE_OPEN", uc.isGesture());
        editor.putBoolean("com.kunekt.healthy.IS_LIGTH_OPEN", uc.isLight());
        editor.putBoolean("com.kunekt.healthy.IS_ENGLISHUNIT", uc.isEnglishUnit());

        // The 24-hour, inverse-colour, language and disconnect flags are saved as booleans.
        editor.putBoolean("com.kunekt.healthy.IS_HOURSUNIT", uc.isIs24Hours());
        editor.putBoolean("com.kunekt.healthy.IS_INVERSECOLOR", uc.isInverseColor());
        editor.putBoolean("com.kunekt.healthy.IS_ENGLISH", uc.isEnglish());
        editor.putBoolean("com.kunekt.healthy.IS_DISCONNECTTIP", uc.isDisconnectTip());
        editor.putInt("com.kunekt.healthy.BACK_LIGHTSTAR_TTIME", uc.getBackLightStartTime());
        editor.putInt("com.kunekt.healthy.BACK_LIGHTEND_TIME", uc.getBackLightEndTime());
        editor.putString("com.kunekt.healthy.BACK_LIGHT_TTIME", uc.getBackLightTime());
        editor.putInt("com.kunekt.healthy.LANGUAGE_TYPE", uc.getLanguageType());
        // The boolean from getCentigrade is stored under TEMPERATURE_TYPE, and readUserConfig
        // reads it back with getBoolean.
        editor.putBoolean("com.kunekt.healthy.TEMPERATURE_TYPE", uc.getCentigrade());
        editor.putInt("com.kunekt.healthy.DATE_FORMAT_TYPE", uc.getDateFormat());
        editor.putBoolean("com.galnelor.healthy.CHOOSE_LANGUAGE", uc.isChooseLanguage());
        editor.putString("com.kunekt.healthy.SMS_APK_NAME", uc.getApkName());
        editor.putString("com.kunekt.healthy.SMS_APK_PACKAGE_NAME", uc.getApkPackage());
        editor.putString("com.kunekt.healthy.QQ_LOGIN_TOKEN",uc.getQqToken());
        editor.putString("com.kunekt.healthy.QQ_LOGIN_OPENID",uc.getQqOpenId());
        editor.putBoolean("com.kunekt.healthy.AUTO_SLEEP_BUTTON",uc.isAutoSleep());
        editor.putInt("com.kunekt.healthy.IS_REQUEST",uc.getIsRequest());
        editor.putString("com.kunekt.healthy.FM_VERSION_INFOMATION",uc.getFmVersionInfo());
        editor.putString("com.kunekt.healthy.FM_INFOMATION",uc.getDevicesInfo());
        editor.putString("com.kunekt.healthy.DEVICES_POWER",uc.getPower());
        editor.putInt("com.kunekt.healthy.RING_MODEL",uc.getRingModel());

        editor.putInt("com.kunekt.healthy.QQ_LOGIN_OTHER",uc.getQqOtherlogin());
        editor.putInt("com.kunekt.healthy.WECHAT_LOGIN_OTHER",uc.getWechatLogin());
        editor.putString("com.kunekt.healthy.MESSAGE_PUSH_AGAIN_ERROR_QQ",uc.getMessageQq());

        editor.putString("com.kunekt.healthy.PHONE_MODEL_URL",uc.getPhoneUrl());
        editor.putBoolean("firstweight", uc.isFirstWeight());
        editor.putString("com.kunekt.healthy.SPORT_TYPE_ACTION",uc.getTypes());
        // The floats go in with putFloat; the target weight that follows uses putInt, matching its
        // getInt read.
        editor.putFloat("com.kunekt.healthy.weight",uc.getWeight());
        editor.putFloat("com.kunekt.healthy.height",uc.getHeight());
        editor.putInt("com.kunekt.healthy.targetWeight", uc.getTargerWeight());
        editor.putInt("com.kunekt.healthy.sportpurpose", uc.getSportPurpose());

        editor.putString("com.kunekt.MESSAGE_FACEBOOK_INFOMESSAGE_ACTION",uc.getInfoFacebook());
        editor.putString("com.kunekt.MESSAGE_TWITTER_INFOMESSAGE_ACTION",uc.getInfoTwitter());
        editor.putString("com.kunekt.MESSAGE_SKYPE_INFOMESSAGE_ACTION",uc.getInfoSkype());
        editor.putString("com.kunekt.MESSAGE_WHATSAPP_INFOMESSAGE_ACTION",uc.getInfoWhatsapp());
        editor.putString("com.kunekt.MESSAGE_LINE_INFOMESSAGE_ACTION",uc.getInfoLine());
        editor.putString("com.kunekt.MESSAGE_KAKAOTALK_INFOMESSAGE_ACTION",uc.getInfoKakaoTalk());
        editor.putString("com.kunekt.MESSAGE_GMAIL_INFOMESSAGE_ACTION",uc.getInfoGmail());

        editor.putString("com.kunekt.MESSAGE_FACEBOOK_ACTION",uc.getMessageFacebook());
        editor.putString("com.kunekt.MESSAGE_SKYPE_ACTION",uc.getMessageSkype());
        editor.putString("com.kunekt.MESSAGE_TWITTER_ACTION",uc.getMessageTwitter());
        editor.putString("com.kunekt.MESSAGE_WHATSAPP_ACTION",uc.getMessageWhatsapp());
        editor.putString("com.kunekt.MESSAGE_LINE_ACTION",uc.getMessageLine());
        editor.putString("com.kunekt.MESSAGE_KAKAOTALK_ACTION",uc.getMessageKakaoTalk());
        editor.putString("com.kunekt.MESSAGE_GMAIL_ACTION",uc.getMessageGmail());

        // The font value is saved as an int under the same key readUserConfig uses.
        editor.putInt("com.kunekt.FONT_LIB_IWOWN", uc.getFont_lib());

        // The weather strings and the long fetch time are saved together.
        editor.putString("com.kunekt.healthy.longitude", uc.getLongitude());
        editor.putString("com.kunekt.healthy.latitude", uc.getLatitude());
        editor.putString("com.kunekt.healthy.locality", uc.getLocality());
        editor.putString("com.kunekt.healthy.temperature", uc.getTemperature());
        editor.putString("com.kunekt.healthy.condition", uc.getCondition());
        editor.putLong("com.kunekt.healthy.weather_time", uc.getWeatherTime());

        // These two unprefixed flags are read back with a fixed default of false when absent.
        editor.putBoolean("is_upgrading", uc.isUpgrading());
        editor.putBoolean("is_support_08",uc.isSupport08());
        editor.putInt("com.kunekt.healthy.HeightWeightUnit", uc.getProfileUnit());
        editor.putBoolean("com.galnelor.healthy.IS_SHAKE_BUG", uc.isShakeBug());
        editor.putBoolean("com.galnelor.zeroner_pro_pro.HAS_GUIDE_DEV_SET_FRG", uc.isHasGuideDevFrg());

        editor.putString("com.galnelor.healthy.language", uc.getLanguage());
        editor.putInt("com.galnelor.healthy.guide", uc.getGuideType());
        editor.putString("com.galnelor.healthy.sleep_time", uc.getSleepTime());
        editor.putString("com.galnelor.healthy.device_model", uc.getDeviceModel());

        editor.putBoolean("com.galnelor.healthy.fahrenheit", uc.isFahrenheit());
        editor.putString("com.galnelor.healthy.country", uc.getCountry());
        editor.putString("com.kunekt.healthy.ad_time", uc.getAdTime());
        editor.putInt("com.kunekt.healthy.model_type", uc.getModelType());
        // This is the last put before commit; a field added to UserConfig needs a put here to
        // persist.
        editor.putInt("com.galnelor.zeroner_pro_pro.wifi_scale_unit", uc.getWifi_scale_unit());
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded; that result is discarded here.
        editor.commit();
    }

    /**
     * Wipes every key in this file. On the next readUserConfig, keys with uc-based defaults keep
     * their in-memory values, and fixed-default keys revert to their constants. The ct argument is
     * not used.
     */
    public static void clearUserConfig(Context ct) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(ZeronerApplication.getContext()).edit();
        // clear is applied before any other puts in the same editor, and since this editor has
        // none, the whole file ends up empty.
        editor.clear();
        // Nothing changes on disk until this commit runs.
        editor.commit();
    }

    /**
     * Deletes one key. A key that is not present leaves the file as it was.
     */
    public static void removePre(String key, Context ctx) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(ctx).edit();
        // remove returns the same editor, so the chained commit applies just this removal.
        editor.remove(key).commit();
    }

    /**
     * Changes only the unit flag, both in memory and on disk, without rewriting the other fields.
     */
    public static void setUnitApp(Context ctx, boolean isEnglishUnit) {
        // The singleton is updated first, so code reading UserConfig.getInstance() sees the new
        // unit even before the commit finishes.
        UserConfig.getInstance().setEnglishUnit(isEnglishUnit);
        SharedPreferences.Editor editor = getDefaultSharedPreferences(ctx).edit();
        // This is the same key and type that readUserConfig and saveUserConfig use for the unit
        // flag.
        editor.putBoolean("com.kunekt.healthy.IS_ENGLISHUNIT", isEnglishUnit);
        // The commit result is not checked; the in-memory value stays set even if the write fails.
        editor.commit();
    }
}
