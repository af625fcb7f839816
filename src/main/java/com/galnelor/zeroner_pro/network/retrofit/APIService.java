/*
 * Declares the app's HTTP endpoints as a Retrofit interface, which Retrofit implements at runtime.
 * Each method returns a Call that sends nothing until the caller runs execute or enqueue on it.
 * The paths have no leading slash, so they resolve against the base URL of whichever Retrofit
 * instance creates the service. Most health-data kinds come as a pair: a GET download taking uid,
 * ds and st query parameters, and a POST upload taking uid as a query parameter and a list of
 * records as the body. The body is converted by that instance's converter.
 */
package com.galnelor.zeroner_pro.network.retrofit;

import com.galnelor.zeroner_pro.history.fatiguedetails.data.FatigueRetCode;
import com.galnelor.zeroner_pro.history.fatiguedetails.data.FatigueSend;
import com.galnelor.zeroner_pro.http_mode.ModeItems;
import com.galnelor.zeroner_pro.http_mode.ModeTypes;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.CheckAdCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.DeviceSettingsDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.F1SleepData;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.FirmwareDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.HeartDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.HeartDownData1;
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
import com.galnelor.zeroner_pro.moldel.retrofit_send.GoalSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.HeartHoursData;
import com.galnelor.zeroner_pro.moldel.retrofit_send.LoginSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.PasswordOldSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.PasswordPhoneSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.RegisterSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SleepUpSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SportData;
import com.galnelor.zeroner_pro.moldel.retrofit_send.UserInfoUpdateSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.WalkData;
import com.galnelor.zeroner_pro.moldel.retrofit_send.WeightData;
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

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface APIService {
    /**
     * A null region leaves the query parameter out of the URL rather than sending it empty.
     */
    @GET("wawaservice/advertise/startpage")
    Call<CheckAdCode> checkAdRepo(@Query("region") String region);

    /**
     * The LoginSend object becomes the request body, unlike the checks below, which put their
     * single value in the query string.
     */
    @POST("user/login")
    Call<LoginCode> loginRepo(@Body LoginSend loginSend);

    @GET("user/exist/email")
    Call<RetCode> checkEmailRepo(@Query("email") String email);

    @POST("user/register")
    Call<RegisterCode> registerRepo(@Body RegisterSend registerSend);

    /**
     * The email travels in the URL, while the password-change calls that follow send their data in
     * the body.
     */
    @GET("user/temporarypwd")
    Call<RetCode> passwordEmailRepo(@Query("email") String email);

    @POST("user/changepwd")
    Call<RetCode> passwordOldRepo(@Body PasswordOldSend passwordOldSend);

    @POST("user/getbackpwd")
    Call<RetCode> passwordPhoneRepo(@Body PasswordPhoneSend passwordPhoneSend);

    /**
     * The download and update of user info use different types: UserInfoDownCode comes back,
     * UserInfoUpdateSend goes out, and the update returns only a RetCode.
     */
    @GET("user/info")
    Call<UserInfoDownCode> userInfoDownRepo(@Query("uid") long uid);

    @POST("user/update")
    Call<RetCode> userInfoUpRepo(@Body UserInfoUpdateSend userInfoUpdateSend);

    @POST("userservice/user/account/update")
    Call<RetCode> uploadCountryRepo(@Body CountrySend countrySend);

    @GET("user/goal")
    Call<GoalResp> getGoal(@Query("uid") long uid);

    @POST("user/goal/update")
    Call<RetCode> goalUpRepo(@Body GoalSend goalSend);

    /**
     * This is the first of the download calls that share the uid, ds and st parameters. Each
     * returns its own wrapper type, parsed by the converter.
     */
    @GET("sport/heartrate/download")
    Call<HeartDownCode> heartDownRepo(@Query("uid") long uid, @Query("ds") int ds, @Query("st") String st);

    /**
     * The upload reuses HeartDownData1, the download element type, so a downloaded list could be
     * posted back without conversion.
     */
    @POST("sport/heartrate/upload")
    Call<RetCode> heartUpRepo(@Query("uid") long uid, @Body List<HeartDownData1> list);

    @GET("sport/heartrateHours/download")
    Call<HeartHoursNewDownCode> heartHoursDownRepo(@Query("uid") long uid, @Query("ds") int ds, @Query("st") String st);

    @POST("sport/heartrateHours/upload")
    Call<RetCode> heartHoursUpRepo(@Query("uid") long uid, @Body List<HeartHoursData> list);

    @GET("sport/sports/download")
    Call<SportDownCode> sportDownRepo(@Query("uid") long uid, @Query("ds") int ds, @Query("st") String st);

    @POST("sport/sports/upload")
    Call<RetCode> sportUpRepo(@Query("uid") long uid, @Body List<SportData> list);

    @GET("sport/sleep/download")
    Call<SleepDownCode> sleepDownRepo(@Query("uid") long uid, @Query("ds") int ds, @Query("st") String st);

    /**
     * The uid goes into the query string here even though each SleepUpSend carries its own uid
     * field.
     */
    @POST("sport/sleep/upload")
    Call<RetCode> sleepUpRepo(@Query("uid") long uid, @Body List<SleepUpSend> sleepUpSends);

    @GET("sport/walking/download")
    Call<WalkDownCode> walkDownRepo(@Query("uid") long uid, @Query("ds") int ds, @Query("st") String st);

    @POST("sport/walking/upload")
    Call<RetCode> walkUpRepo(@Query("uid") long uid, @Body List<WalkData> walkData);

    @GET("sport/weight/download")
    Call<WeightDownCode> weightDownRepo(@Query("uid") long uid, @Query("ds") int ds, @Query("st") String st);

    @POST("sport/weight/upload")
    Call<RetCode> weightUpRepo(@Query("uid") long uid, @Body List<WeightData> list);

    /**
     * The quotes escaped in the part name add a filename to the Content-Disposition header. The
     * part goes out as name "file" with filename "image.jpg", and its content type comes from the
     * RequestBody.
     */
    @Multipart
    @POST("fileservice/upload_icon")
    Call<UploadPhotoCode> uploadImageRepo(@Query("uid") long uid, @Part("file\"; filename=\"image.jpg\"") RequestBody file);


    @Streaming
    @GET
    Call<okhttp3.ResponseBody> downloadFile(@Url String fileUrl, @Header("Accept-Encoding") String encoding);

    /**
     * Both mode-list calls take the same app and region parameters and differ only in path and
     * response type.
     */
    @GET("cloudevice/class1modelist")
    Call<ModeTypes> class1modelist(@Query("app") int app, @Query("region") String region);

    @GET("cloudevice/class2modelist")
    Call<ModeItems> class2modelist(@Query("app") int app, @Query("region") String region);

    /**
     * Upgrade info is fetched by uid alone and posted back as an Upgrade body.
     */
    @GET("deviceservice/device/downloadUpgrade")
    Call<FirmwareDownCode> downUpgradeRepo(@Query("uid") long uid);

    @POST("deviceservice/device/uploadUpgrade")
    Call<RetCode> uploadUpgradeRepo(@Body Upgrade upgrade);

    /**
     * All four query values are required to pick the settings. A null model or version string is
     * left out of the URL.
     */
    @GET("device/downloadSetting")
    Call<DeviceSettingsDownCode> downDevSettingsRepo(@Query("app") int app,
                                                     @Query("app_platform") int app_platform,
                                                     @Query("model") String model,
                                                     @Query("version") String version);

    /**
     * Same uid, recordDate and source trio as the raw-file calls below, plus heartSwitch as an
     * int.
     */
    @GET("sportservice/calculation/sleeping")
    Call<F1SleepData> down61SleepData(@Query("uid") long uid,
                                      @Query("recordDate") String recordDate,
                                      @Query("source") String source,
                                      @Query("heartSwitch") int heartSwitch);

    /**
     * Returns the same UpSDFileCode type as the uploads, so one response class serves both
     * fetching a file URL and uploading.
     */
    @GET("data61_download_url")
    Call<UpSDFileCode> get61FileUrl(@Query("uid") long uid,
                                    @Query("recordDate") String recordDate,
                                    @Query("source") String source
    );

    @GET("gnss_download_url")
    Call<UpSDFileCode> get62FileUrl(@Query("uid") long uid,
                                    @Query("recordDate") String recordDate,
                                    @Query("source") String source
    );

    @Multipart
    @POST("sportrawupload")
    Call<UpSDFileCode> uploadSDFile_61_data(
            @Query("uid") long uid,
            @Query("recordDate") String recordDate,
            @Query("source") String source,
            @Part MultipartBody.Part file
    );

    /**
     * Identical to the call above except for the path, so the caller picks the endpoint by
     * choosing the method.
     */
    @Multipart
    @POST("sportrawupload_gnss")
    Call<UpSDFileCode> uploadSDFile_62_data(
            @Query("uid") long uid,
            @Query("recordDate") String recordDate,
            @Query("source") String source,
            @Part MultipartBody.Part file
    );


    /**
     * The filename trick from uploadImageRepo again, here fixing the uploaded name as "bles.txt"
     * whatever the RequestBody holds.
     */
    @Multipart
    @POST("upload_applog")
    Call<UpSDFileCode> uploadSDFileRepo(@Query("uid") long uid,
                                        @Query("type") int type,
                                        @Query("date") String date,
                                        @Part("file\"; filename=\"bles.txt\"") RequestBody file
    );

    /**
     * app_version is an int, so the caller must send an integer version code rather than a dotted
     * version string.
     */
    @GET("deviceservice/device/checkAppVersion")
    Call<AppVersion> checkAppVersion(@Query("app") int app,
                                     @Query("app_platform") int app_platform,
                                     @Query("app_version") int app_version);

    ///wifiscale
    @POST("weight/archive")
    Call<RetCode> postArchiveData(@Body WifiScaleReq wifiScaleReq);

    /**
     * scaleid goes in the query string while ScaleCleanWifi goes in the body, and the same body
     * type is reused by unBindScale and scaleSetUnit.
     */
    @POST("cloudevice/cleanwifi")
    Call<RetCode> postCleanWifi(@Query("uid") long uid, @Query("scaleid") String scaleid, @Body ScaleCleanWifi clean);

    /**
     * weightDate is a long here, unlike the String st used by the other downloads.
     */
    @GET("weight/rawdata")
    Call<WifiScaleResp> getWifiScaleData(@Query("uid") long uid, @Query("weightDate") long weightDate, @Query("scaleid") String scaleid);

    @POST("weight/obsolete")
    Call<RetCode> postObsoleteData(@Body ScaleObsoleteReq scaleObsoleteReq);

    @POST("cloudevice/bind/weightscale")
    Call<RetCode> bindScale(@Body MacBandS2Bean clean);

    @POST("cloudevice/unbind/weightscale")
    Call<RetCode> unBindScale(@Body ScaleCleanWifi clean);

    @POST("cloudevice/setunit")
    Call<RetCode> scaleSetUnit(@Query("unit") int unit, @Query("scaleid") String scaleId, @Body ScaleCleanWifi clean);

    /**
     * Posts to the same path as weightUpRepo but builds the body from T_Weight, so the two calls
     * differ only in the client-side element type.
     */
    @POST("sport/weight/upload")
    Call<RetCode> postWeightProfile(@Query("uid") long uid, @Body List<T_Weight> list);

    /**
     * Reads the same path as weightDownRepo but parses the reply as ScaleDataResp.
     */
    @GET("sport/weight/download")
    Call<ScaleDataResp> getScaleWeight(@Query("uid") long uid, @Query("ds") int ds, @Query("st") String st);

    /**
     * 上传预警数据
     */
    @POST("sport/fatigue/upload")
    Call<RetCode> sendFatigue(@Body FatigueSend send);

    /**
     * 下载预警数据
     */
    @GET("sport/fatigue/list")
    Call<FatigueRetCode> getFatigue(@Query("uid") long uid,@Query("pageSize") int pageSize,@Query("benchmarkDate") String benchmarkDate);

    /**
     * Unlike the upgrade calls above, this one returns a FwUpdateReturnMessage rather than a
     * RetCode.
     */
    @POST("deviceservice/device/fwupdate")
    Call<FwUpdateReturnMessage> fwupdateRepo(@Body FwUpdate fwUpdate);

    /**
     * Add and edit both take a FamilyNoAccountAddRequest, so the path alone tells the server which
     * action is meant.
     */
    @POST("user/family/noAccount/add")
    Call<FamilyReturnMessage> postFamilyNoAccountAdd(@Body FamilyNoAccountAddRequest fnr);

    @POST("user/family/noAccount/edit")
    Call<FamilyReturnMessage> postFamilyNoAccountEdit(@Body FamilyNoAccountAddRequest fnr);

    @POST("user/family/noAccount/delete")
    Call<FamilyReturnMessage> postFamilyNoAccountDelete(@Body FamilyNoAccountDelRequest fndr);

    /**
     * Unlike the other family calls, which post a body, the list is fetched with uid as its only
     * parameter.
     */
    @GET("user/family/noAccount/list")
    Call<FamilyNoAccountList> getFamilyNoAccountList(@Query("uid") long uid);

}
