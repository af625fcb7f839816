/*
 * Keeps one lazily built APIFactory for the current base address. getInstance builds Retrofit over
 * APIService with a Gson converter and a main-thread callback executor, and setBaseUrl drops that
 * instance so the next getInstance builds a new one. The instance methods are thin wrappers: most
 * pass their arguments straight through, the sport-data ones unpack send objects into uid, ds and
 * st or into uid and content, and the family ones pick an endpoint from a key and a map. The
 * static state is read and written only under the class lock.
 */
package com.galnelor.zeroner_pro.network.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.galnelor.zeroner_pro.history.fatiguedetails.data.FatigueRetCode;
import com.galnelor.zeroner_pro.history.fatiguedetails.data.FatigueSend;
import com.galnelor.zeroner_pro.http_mode.ModeItems;
import com.galnelor.zeroner_pro.http_mode.ModeTypes;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.CheckAdCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.DeviceSettingsDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.F1SleepData;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.FirmwareDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.HeartDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.HeartHoursNewDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.LoginCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.RegisterCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.RetCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.SleepDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.SportDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.UpSDFileCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.UploadPhotoCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.UserInfoDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.WalkDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.WeightDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_send.CountrySend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.DeviceSettingsSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.GoalSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.HeartHoursSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.HeartUpSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.LoginSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.PasswordOldSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.PasswordPhoneSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.RegisterSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SleepUpNewSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SportDownSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SportUpSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.UserInfoUpdateSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.WalkUpSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.WeightUpSend;
import com.galnelor.zeroner_pro.moldel.version_3.uploadModel.Upgrade;
import com.galnelor.zeroner_pro.network.appVersion.AppVersion;
import com.galnelor.zeroner_pro.network.device.FwUpdate;
import com.galnelor.zeroner_pro.network.device.FwUpdateReturnMessage;
import com.galnelor.zeroner_pro.network.family.FamilyNoAccountAddRequest;
import com.galnelor.zeroner_pro.network.family.FamilyNoAccountDelRequest;
import com.galnelor.zeroner_pro.network.family.FamilyNoAccountList;
import com.galnelor.zeroner_pro.network.family.FamilyReturnMessage;
import com.galnelor.zeroner_pro.network.goal.GoalResp;
import com.galnelor.zeroner_pro.network.wifis1.ScaleCleanWifi;
import com.galnelor.zeroner_pro.network.wifis1.ScaleDataResp;
import com.galnelor.zeroner_pro.network.wifis1.ScaleObsoleteReq;
import com.galnelor.zeroner_pro.network.wifis1.T_Weight;
import com.galnelor.zeroner_pro.network.wifis1.WifiScaleReq;
import com.galnelor.zeroner_pro.network.wifis1.WifiScaleResp;
import com.galnelor.zeroner_pro.s2wifi.MacBandS2Bean;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one entry to the backend: builds Retrofit over APIService and turns the app's send objects
 * into APIService's parameters. Every method returns a fresh Call for the caller to enqueue.
 * <p>
 * The server address is a setting: the system property "api.base.url" when set, else a backend
 * on this machine (DEFAULT_BASE_URL); setBaseUrl changes it for the calls made after it.
 */
public class APIFactory {

    /**
     * The property is read once, when the class loads; setting it later has no effect, so use
     * setBaseUrl at that point instead.
     */
    public static final String BASE_URL_PROPERTY = "api.base.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:18080/";

    /**
     * Only setBaseUrl changes this after class load, and it does so under the class lock.
     */
    private static String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    /**
     * Built on the first getInstance with the baseUrl of that moment; setBaseUrl sets it back to
     * null.
     */
    private static APIFactory instance;

    /**
     * Retrofit's generated proxy for APIService. It is fixed for the life of this object, so a new
     * address needs a new APIFactory.
     */
    private final APIService service;

    /**
     * Each instance gets its own OkHttpClient and converter. Retrofit.Builder.baseUrl rejects a
     * URL whose path does not end in "/", and setBaseUrl ensures that ending.
     */
    private APIFactory(String url) {
        service = new Retrofit.Builder()
                .baseUrl(url)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                // Answers arrive on the main thread, as Retrofit does by itself on a device.
                .callbackExecutor(new Executor() {
                    // One Handler on the main Looper, shared by every callback of this instance.
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        // post returns at once, and the callback runs later in main-thread order,
                        // after whatever the main thread is already handling.
                        handler.post(command);
                    }
                })
                .build()
                .create(APIService.class);
    }

    /**
     * Synchronized so that two threads can't build two instances. A caller that keeps the returned
     * object keeps its address, even after setBaseUrl.
     */
    public static synchronized APIFactory getInstance() {
        if (instance == null) {
            instance = new APIFactory(baseUrl);
        }
        return instance;
    }

    /**
     * Points every later call at url. APIService's paths are relative, so the address ends in "/".
     */
    public static synchronized void setBaseUrl(String url) {
        // For example, a url ending in "v2" gets "/" appended, while one already ending in "/" is
        // kept as it is. A null url throws NullPointerException here, before baseUrl or instance
        // change.
        baseUrl = url.endsWith("/") ? url : url + "/";
        // Dropping the instance instead of rebuilding it means Retrofit checks the new address
        // only on the next getInstance, so a malformed url fails there and not here.
        instance = null;
    }

    /**
     * Reports the setting, which a caller still holding an older instance may not be using.
     */
    public static synchronized String getBaseUrl() {
        return baseUrl;
    }

    // ---- accounts

    public Call<LoginCode> postLogin(LoginSend loginSend) {
        // Like every wrapper here, this returns an unstarted Call. Retrofit runs a Call only once,
        // so enqueue or execute it once and clone it to retry.
        return service.loginRepo(loginSend);
    }

    public Call<RegisterCode> postRegister(RegisterSend registerSend) {
        return service.registerRepo(registerSend);
    }

    public Call<RetCode> getCheckEmail(String email) {
        return service.checkEmailRepo(email);
    }

    public Call<RetCode> getPasswordEmail(String email) {
        return service.passwordEmailRepo(email);
    }

    public Call<RetCode> postPasswordPhone(PasswordPhoneSend passwordPhoneSend) {
        return service.passwordPhoneRepo(passwordPhoneSend);
    }

    public Call<RetCode> postPasswordOld(PasswordOldSend passwordOldSend) {
        return service.passwordOldRepo(passwordOldSend);
    }

    public Call<UserInfoDownCode> getUserInfo(long uid) {
        return service.userInfoDownRepo(uid);
    }

    public Call<RetCode> postUserInfoUp(UserInfoUpdateSend userInfoUpdateSend) {
        return service.userInfoUpRepo(userInfoUpdateSend);
    }

    public Call<UploadPhotoCode> postImage(long uid, RequestBody file) {
        return service.uploadImageRepo(uid, file);
    }

    public Call<RetCode> uploadCountry(CountrySend countrySend) {
        return service.uploadCountryRepo(countrySend);
    }

    // ---- goals

    public Call<GoalResp> getGoal(long uid) {
        return service.getGoal(uid);
    }

    public Call<RetCode> upGoalData(GoalSend goalSend) {
        return service.goalUpRepo(goalSend);
    }

    // ---- sport data: downloads take SportDownSend(uid, ds, st), uploads the uid and the list

    public Call<SportDownCode> downSportData(SportDownSend send) {
        // ds and st pass through untouched, and the same unpacking serves the walk, sleep, heart,
        // heart-hours and weight downloads below.
        return service.sportDownRepo(send.getUid(), send.getDs(), send.getSt());
    }

    public Call<RetCode> UpSportData(SportUpSend send) {
        // The uploads send the uid and the list from getContent as separate APIService parameters,
        // not the send object itself.
        return service.sportUpRepo(send.getUid(), send.getContent());
    }

    public Call<WalkDownCode> downWalkData(SportDownSend send) {
        return service.walkDownRepo(send.getUid(), send.getDs(), send.getSt());
    }

    public Call<RetCode> UpWalkData(WalkUpSend send) {
        return service.walkUpRepo(send.getUid(), send.getContent());
    }

    public Call<SleepDownCode> downSleepData(SportDownSend send) {
        return service.sleepDownRepo(send.getUid(), send.getDs(), send.getSt());
    }

    public Call<RetCode> UpSleepData(SleepUpNewSend send) {
        return service.sleepUpRepo(send.getUid(), send.getContent());
    }

    public Call<HeartDownCode> downHeartData(SportDownSend send) {
        return service.heartDownRepo(send.getUid(), send.getDs(), send.getSt());
    }

    public Call<RetCode> UpHeartData(HeartUpSend send) {
        return service.heartUpRepo(send.getUid(), send.getContent());
    }

    public Call<HeartHoursNewDownCode> downHeartHoursData(SportDownSend send) {
        return service.heartHoursDownRepo(send.getUid(), send.getDs(), send.getSt());
    }

    public Call<RetCode> UpHeartHoursData(HeartHoursSend send) {
        return service.heartHoursUpRepo(send.getUid(), send.getContent());
    }

    public Call<WeightDownCode> downWeightData(SportDownSend send) {
        return service.weightDownRepo(send.getUid(), send.getDs(), send.getSt());
    }

    public Call<RetCode> UpWeightData(WeightUpSend send) {
        return service.weightUpRepo(send.getUid(), send.getContent());
    }

    public Call<FatigueRetCode> getFatigueData(long uid, int pageSize, String benchmarkDate) {
        return service.getFatigue(uid, pageSize, benchmarkDate);
    }

    public Call<RetCode> sendFatigue(FatigueSend send) {
        // Unlike the other uploads, the FatigueSend goes to APIService whole.
        return service.sendFatigue(send);
    }

    // ---- files

    public Call<ResponseBody> downLoadFile(String fileUrl, String encoding) {
        // The raw ResponseBody comes back unconverted, for the caller to read and then close as
        // OkHttp requires.
        return service.downloadFile(fileUrl, encoding);
    }

    public Call<UpSDFileCode> upSdFile(long uid, int type, String date, RequestBody file) {
        return service.uploadSDFileRepo(uid, type, date, file);
    }

    public Call<UpSDFileCode> get61FileUrl(long uid, String recordDate, String source) {
        return service.get61FileUrl(uid, recordDate, source);
    }

    public Call<UpSDFileCode> get62FileUrl(long uid, String recordDate, String source) {
        return service.get62FileUrl(uid, recordDate, source);
    }

    public Call<F1SleepData> down_61_sleep_data(long uid, String recordDate, String source, int heartSwitch) {
        return service.down61SleepData(uid, recordDate, source, heartSwitch);
    }

    // ---- device

    public Call<DeviceSettingsDownCode> downDevSettings(DeviceSettingsSend send) {
        // Only four values of DeviceSettingsSend are sent: app, app_platform, model and version.
        return service.downDevSettingsRepo(send.getApp(), send.getApp_platform(), send.getModel(), send.getVersion());
    }

    public Call<FirmwareDownCode> downFirmwareUser(long uid) {
        return service.downUpgradeRepo(uid);
    }

    public Call<RetCode> upFirmwareUser(Upgrade upgrade) {
        return service.uploadUpgradeRepo(upgrade);
    }

    public Call<FwUpdateReturnMessage> upFirmware(FwUpdate fwUpdate) {
        // The FwUpdate body goes out as Gson serializes it, so any int field the caller never set
        // is sent as 0.
        return service.fwupdateRepo(fwUpdate);
    }

    public Call<ModeTypes> deviceClassId_1(int app, String region) {
        return service.class1modelist(app, region);
    }

    public Call<ModeItems> deviceClassIdDetail(int app, String region) {
        return service.class2modelist(app, region);
    }

    public Call<AppVersion> checkAppVersion(int app, int appPlatform, int appVersion) {
        return service.checkAppVersion(app, appPlatform, appVersion);
    }

    public Call<CheckAdCode> checkAd(String region) {
        return service.checkAdRepo(region);
    }

    // ---- WiFi scale

    public Call<WifiScaleResp> getWifiScaleData(long uid, long weightDate, String scaleid) {
        return service.getWifiScaleData(uid, weightDate, scaleid);
    }

    public Call<RetCode> archiveData(WifiScaleReq req) {
        return service.postArchiveData(req);
    }

    /**
     * sport/weight/upload, the path UpWeightData uses, with the scale's record model.
     */
    public Call<RetCode> upScaleData(long uid, List<T_Weight> list) {
        return service.postWeightProfile(uid, list);
    }

    public Call<RetCode> obsoleteData(ScaleObsoleteReq req) {
        return service.postObsoleteData(req);
    }

    public Call<RetCode> scaleCleanWifi(long uid, String scaleid, ScaleCleanWifi clean) {
        // uid and scaleid go as their own parameters next to the ScaleCleanWifi body.
        return service.postCleanWifi(uid, scaleid, clean);
    }

    public Call<RetCode> scaleSetUnit(int unit, String scaleid, ScaleCleanWifi clean) {
        // The same ScaleCleanWifi type serves the clean-WiFi, set-unit and unbind calls.
        return service.scaleSetUnit(unit, scaleid, clean);
    }

    public Call<RetCode> unbindScale(ScaleCleanWifi clean) {
        return service.unBindScale(clean);
    }

    /**
     * sport/weight/download, the path downWeightData uses, read as the scale's records.
     */
    public Call<ScaleDataResp> downLoadScaleData(long uid, int ds, String st) {
        return service.getScaleWeight(uid, ds, st);
    }

    public Call<RetCode> bindScale(MacBandS2Bean bean) {
        return service.bindScale(bean);
    }

    // ---- family members without an account

    /**
     * key names the action by its ending (addFamilyNoAccount, editFamilyNoAccount or
     * deleteFamilyNoAccount); map holds the request under "body".
     */
    public Call<FamilyReturnMessage> familyPost(String key, Map<String, Object> map) {
        // A missing "body" gives null, which every cast below lets through; a body of the wrong
        // class throws ClassCastException.
        Object body = map.get("body");
        // This is a suffix match, so any prefix is allowed: "family.editFamilyNoAccount" picks the
        // edit branch. None of the three endings is a suffix of another, so the order of the tests
        // doesn't change the result.
        if (key.endsWith("addFamilyNoAccount")) {
            // Add and edit share the FamilyNoAccountAddRequest type.
            return service.postFamilyNoAccountAdd((FamilyNoAccountAddRequest) body);
        } else if (key.endsWith("editFamilyNoAccount")) {
            return service.postFamilyNoAccountEdit((FamilyNoAccountAddRequest) body);
        } else if (key.endsWith("deleteFamilyNoAccount")) {
            return service.postFamilyNoAccountDelete((FamilyNoAccountDelRequest) body);
        }
        // Reached by a key with none of the three endings; a null key throws NullPointerException
        // at the first endsWith instead.
        throw new IllegalArgumentException("unknown family action " + key);
    }

    /**
     * map holds the owner's uid under "uid".
     */
    public Call<FamilyNoAccountList> getFamilyNoAccountList(Map<String, Object> map) {
        // Number accepts an Integer or a Long, so Integer 42 becomes 42L. A missing "uid" throws
        // NullPointerException, and a String value throws ClassCastException.
        return service.getFamilyNoAccountList(((Number) map.get("uid")).longValue());
    }
}
