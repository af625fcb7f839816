/*
 * Gives the app's account, profile, firmware, device-settings, sleep and raw-file requests one
 * entry point, postNetWork, which shows a loading dialog if asked to and hands the map's "body"
 * entry to a private request method. Each request method enqueues an asynchronous Retrofit call,
 * stores what the reply carries in LitePal tables or the UserConfig singleton, and ends in
 * netWorkBack, which passes a result code and payload to the optional listeners. A result code is
 * the server's retCode when a body arrives, the HTTP status when none does, and -1, 11000 or 90001
 * on local or transport failure. Tagged calls go into a static map, so a second request with a
 * live tag is dropped.
 */
package com.galnelor.zeroner_pro.network;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.galnelor.zeroner_pro.SQLiteTable.TB_DeviceSettings;
import com.galnelor.zeroner_pro.SQLiteTable.TB_FM_download;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.SQLiteTable.TB_http_manage;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner_pro.biz.TB_62_data_biz;
import com.galnelor.zeroner_pro.biz.UserInfoBiz;
import com.galnelor.zeroner_pro.biz.V3SportDataBiz.V3_sleepData_biz;
import com.galnelor.zeroner_pro.common.BitmapManager;
import com.galnelor.zeroner_pro.common.FileUtils;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.homedata.eventdata.ViewRefresh;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.FMdeviceInfo;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.EventUserPhoto;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.DeviceSettingsDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.F1SleepData;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.FirmwareDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.LoginCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.RegisterCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.RetCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.UpSDFileCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.UploadPhotoCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.UserInfoDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_send.DeviceSettingsSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.F1SleepSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.File62UrlSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.FileDownAndSaveBean;
import com.galnelor.zeroner_pro.moldel.retrofit_send.LoginSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.PasswordOldSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.PasswordPhoneSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.PhotoSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.RegisterSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SDFileSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.UserInfoUpdateSend;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;
import com.galnelor.zeroner_pro.util.ByteUtil;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.util.Util;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.widgets.dialog.LoadingDialog;
import com.library.KLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitUserUtil {
    /**
     * Used only to build the loading dialog and to reach V3_userConfig when the user profile is
     * downloaded.
     */
    private Context mContext;
    /**
     * Read twice per request: postNetWork checks it before showing the dialog, and netWorkBack
     * checks it again before dismissing. Setting it to false after a request has started leaves
     * that request's dialog open when the reply arrives.
     */
    private boolean isShow;
    /**
     * Created on the first request that shows a dialog and reused by every later request on this
     * instance.
     */
    private LoadingDialog loadingDialog;
    /**
     * Receives only the result code, and is called before the response listener.
     */
    private onWorkEndListener workEndListener;
    /**
     * Receives the result code and a payload. The payload is the decoded response bean, the
     * downloaded File, or null when there is no body or the request failed.
     */
    private netWorkRspListener netWorkRspListener;
    /**
     * Used only after a successful login, to check whether a profile row already exists for the
     * returned uid.
     */
    private UserInfoBiz mUserInfoBiz = new UserInfoBiz();
    private String TAG = getClass().getSimpleName();

    /**
     * The object argument depends on the request: a bean on a normal reply, a File for the file
     * download, and null on failure.
     */
    public interface netWorkRspListener {
        void onNetResponse(int retCode, Object code);
    }

    public interface onWorkEndListener {
        void onNetWorkEnd(int _code);
    }

    /**
     * Passing false means no dialog is shown or dismissed until setShow(true) is called.
     */
    public RetrofitUserUtil(Context context, boolean show) {
        mContext = context;
        isShow = show;
    }

    /**
     * Falls back to the application context and shows the dialog by default, like the
     * single-argument constructor.
     */
    public RetrofitUserUtil() {
        mContext = ZeronerApplication.context();
        isShow = true;
    }

    public RetrofitUserUtil(Context context) {
        mContext = context;
        isShow = true;
    }

    /**
     * Same as the single-argument constructor, with the end listener set at construction.
     */
    public RetrofitUserUtil(Context context, onWorkEndListener listener) {
        mContext = context;
        workEndListener = listener;
        isShow = true;
    }

    /**
     * A null argument is ignored, so once a response listener is set it cannot be cleared through
     * this setter. setWorkEndListener, by contrast, accepts null.
     */
    public void setNetWorkRspListener(netWorkRspListener listener) {
        if (listener != null)
            netWorkRspListener = listener;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setWorkEndListener(onWorkEndListener listener) {
        workEndListener = listener;
    }

    /**
     * Common exit for every request. It notifies the end listener, then the response listener,
     * then closes the dialog only when both isDialog and isShow are true. Retrofit callbacks reach
     * it on the Android main thread, while the file download calls it from an executor thread.
     * Passing isDialog false, as a successful login does, leaves the dialog showing.
     */
    private void netWorkBack(int _code, Object rtBean, boolean isDialog) {
        if (workEndListener != null)
            workEndListener.onNetWorkEnd(_code);
        if (netWorkRspListener != null) {
            netWorkRspListener.onNetResponse(_code, rtBean);
        }
        if (isDialog && isShow) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Static, so the duplicate guard spans every instance in the process. Keys are tag strings,
     * and one live call per tag is allowed.
     */
    static Map<String, Call> call_map = new HashMap<String, Call>();
    /**
     * Each instance gets its own pool of three threads. Only downloadFileAndSave submits work to
     * it, to keep disk writes and parsing off the callback thread.
     */
    ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * 网络请求
     */
    public void postNetWork(int requestCode, HashMap<String, Object> map) {
        // The dialog is shown before any request starts, and a later netWorkBack with isDialog
        // true closes it.
        if (isShow) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(mContext, false);
            }
            loadingDialog.show();
        }
        // The "body" entry must have the type each case casts it to, or a ClassCastException is
        // thrown. For example, requestCode 6 with body 1001L calls getUserInfos(1001). Codes 32
        // and 6 unbox a Long, so a null body throws a NullPointerException.
        switch (requestCode) {
            case 32:
                downloadFirmwareUser((Long) map.get("body"));
                break;
            case 7:
                changePassword((PasswordOldSend) map.get("body"));
                break;
            case 6:
                getUserInfos((Long) map.get("body"));
                break;
            case 0:
                registerEmail((RegisterSend) map.get("body"));
                break;
            case 1:
                newLogin((LoginSend) map.get("body"));
                break;
            case 2:
                checkEmail((String) map.get("body"));
                break;
            case 4:
                findPassword((PasswordPhoneSend) map.get("body"));
                break;
            case 5:
                edtProfile((UserInfoUpdateSend) map.get("body"));
                break;
            case 8:
                uploadImage((PhotoSend) map.get("body"));
                break;
            case 33:
                uploadFile((SDFileSend) map.get("body"));
                break;
            case 37:
                downDeviceSettings((DeviceSettingsSend) map.get("body"));
                break;
            case 38:
                down61SleepData((F1SleepSend) map.get("body"));
                break;
            case 39:
                get62FileUrl((File62UrlSend) map.get("body"));
                break;
            case 40:
                downloadFileAndSave((FileDownAndSaveBean) map.get("body"));
                break;
            // An unmatched requestCode starts no request and calls no listener, although the
            // dialog may already be showing.
            default:
                break;
        }
    }

    /**
     * Downloads a file, writes it to disk as save_path plus file_name plus ".txt", and reads it
     * back line by line into TB_62_data_biz. On success the listeners get 0 and the File. A failed
     * write or read gives -1, a missing body gives the HTTP status, and a transport failure gives
     * 11000.
     */
    private void downloadFileAndSave(final FileDownAndSaveBean fileDownAndSaveBean) {
        Call<ResponseBody> call = APIFactory.getInstance().downLoadFile(fileDownAndSaveBean.getDown_url(), "identity");
        Log.e(TAG, "请求地址-->" + call.request().url().toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The response body stays unread here. Its stream is handed to the worker, which
                // consumes it while writing to disk.
                if (response != null && response.body() != null) {
                    final ResponseBody responseBody = response.body();
                    LogUtil.e("httpAPI", "62文件下载成功-->");
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (FileUtils.writeInputStreamToDisk(fileDownAndSaveBean.getSave_path(), fileDownAndSaveBean.getFile_name() + ".txt", responseBody.byteStream())) {
                                LogUtil.e("httpAPI", "62文件写入SD卡成功-->" + fileDownAndSaveBean.getSave_path());
                                /**
                                 * 读取文件并存入DB
                                 */
                                try {
                                    // The read path is built by plain string concatenation from
                                    // the external storage directory, so save_path must start and
                                    // end with a separator. For example, "/a/b/" with file name
                                    // "x" gives <external>/a/b/x.txt.
                                    FileReader fr = new FileReader(new File(Environment.getExternalStorageDirectory() + fileDownAndSaveBean.getSave_path() + fileDownAndSaveBean.getFile_name() + ".txt"));
                                    BufferedReader bf = new BufferedReader(fr);
                                    String line;
                                    try {
                                    // Each line is treated as one hex-encoded record. It is
                                    // converted to bytes and saved under the request's data_from,
                                    // so one database call is made per line.
                                    while ((line = bf.readLine()) != null) {
                                        LogUtil.e("读取62文件-->" + line);
                                        byte[] datas = ByteUtil.hexToBytes(line);
                                        TB_62_data_biz.getInstance().saveData(fileDownAndSaveBean.getData_from(), datas);
                                    }
                                    } finally {
                                        // Closing in finally releases the file even if decoding or
                                        // saving a line throws.
                                        bf.close();
                                    }
                                    netWorkBack(0, new File(Environment.getExternalStorageDirectory() + fileDownAndSaveBean.getSave_path() + fileDownAndSaveBean.getFile_name() + ".txt"), true);
                                } catch (FileNotFoundException e) {
                                    LogUtil.e("httpAPI", "62文件FileNotFoundException-->" + Environment.getExternalStorageDirectory() + fileDownAndSaveBean.getSave_path() + fileDownAndSaveBean.getFile_name() + ".txt");
                                    netWorkBack(-1, null, true);
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    LogUtil.e("httpAPI", "62文件IOException-->" + fileDownAndSaveBean.getSave_path());
                                    netWorkBack(-1, null, true);
                                    e.printStackTrace();
                                }
                            } else {
                                netWorkBack(-1, null, true);
                                LogUtil.e("httpAPI", "62文件写入SD卡失败-->" + fileDownAndSaveBean.getSave_path());
                            }

                        }
                    });
                    // The worker reports the result, with 0 or -1, from a pool thread once the
                    // file has been written and read.
                } else {
                    // With no body, the HTTP status becomes the result code. For example, a 404
                    // reply without a body reports 404 with a null payload.
                    netWorkBack(response == null ? -1 : response.code(), null, true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("httpAPI", "62文件下载--response onFailure");
                // getErrorMessage(false) reports 11000 to listeners and dismisses the dialog.
                getErrorMessage(false);
            }
        });
    }

    /**
     * Asks the server for a download link for a given uid, record date and data source. Any
     * decoded reply is passed to the listeners with its retCode and the bean itself, whether or
     * not retCode is 0.
     */
    private void get62FileUrl(File62UrlSend file62UrlSend) {
        Call<UpSDFileCode> call = APIFactory.getInstance().get62FileUrl(file62UrlSend.getUid(), file62UrlSend.getRecordDate(), file62UrlSend.getData_from());
        Log.e(TAG, "请求地址-->" + call.request().url().toString());
        call.enqueue(new Callback<UpSDFileCode>() {
            @Override
            public void onResponse(Call<UpSDFileCode> call, Response<UpSDFileCode> response) {
                if (response != null && response.body() != null) {
                    UpSDFileCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        LogUtil.e("httpAPI", "62文件下载链接获取成功--url-->" + resultCode.getRetCode() + "/" + call.request().toString());
                        Log.e(TAG, resultCode.toJson());
                    } else {
                        LogUtil.e("httpAPI", "62文件下载链接获取--getRetCode-->" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), resultCode, true);
                } else {
                    netWorkBack(response == null ? -1 : response.code(), null, true);
                }
            }

            @Override
            public void onFailure(Call<UpSDFileCode> call, Throwable t) {
                LogUtil.d("httpAPI", "62文件下载链接获取--response onFailure");
                // Listeners are called twice here: first with 11000 through
                // getErrorMessage(false), then with -1.
                getErrorMessage(false);
                netWorkBack(-1, null, true);
            }
        });
    }

    /**
     * Downloads one day of sleep data for a device, converts it into TB_v3_sleep_data rows, and
     * stores the rows that are not already present. It posts a UI refresh event when there is at
     * least one converted row, then reports the server's retCode with the decoded bean.
     */
    private void down61SleepData(final F1SleepSend f1SleepSend) {
        Call<F1SleepData> call = APIFactory.getInstance()
                .down_61_sleep_data(f1SleepSend.getUid(), f1SleepSend.getRecordDate(), f1SleepSend.getData_from(), f1SleepSend.getHeartSwitch());
        Log.e(TAG, "请求地址-->" + call.request().url().toString());
        call.enqueue(new Callback<F1SleepData>() {
            @Override
            public void onResponse(Call<F1SleepData> call, Response<F1SleepData> response) {
                if (response != null && response.body() != null) {
                    F1SleepData resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        Log.e(TAG, resultCode.toJson());
                        // A successful reply without data is reported right away, and no rows are
                        // touched.
                        if (resultCode.getData() == null) {
                            netWorkBack(resultCode.getRetCode(), resultCode, true);
                            return;
                        }
                        // Only an s field of 0 or 1 leads to storing data. Any other value is
                        // logged and falls through to the report below.
                        if (resultCode.getData().getS() == 0 || resultCode.getData().getS() == 1) {
                            ContentValues values = new ContentValues();
                            values.put("upload", 1);
                            values.put("up_time", System.currentTimeMillis() / 1000);
                            // Marks the matching bookkeeping rows for this uid, device, type
                            // "downF1Sleep" and date as uploaded, with up_time in epoch seconds.
                            DataSupport.updateAll(TB_http_manage.class, values, "uid=? and data_from=? and type=? and date=?", UserConfig.getInstance().getNewUID() + "", f1SleepSend.getData_from(), "downF1Sleep", f1SleepSend.getRecordDate());
                            V3_sleepData_biz biz = new V3_sleepData_biz();
                            // Converts the reply into table rows tied to the requested date.
                            // Storing happens only if the result is not empty.
                            List<TB_v3_sleep_data> sleep_datas = biz.f1SleepData2This(resultCode, f1SleepSend.getRecordDate());
                            Log.d("TAG", "sleep_datas.size is " + sleep_datas.size());
                            // The refresh event carries 40 when the record date equals today's
                            // date from DateUtil, and 17 otherwise. It is posted only if at least
                            // one row was produced, even when every row already existed.
                            if (sleep_datas.size() > 0) {
                                for (TB_v3_sleep_data sleep_data : sleep_datas) {
                                    // Rows that already exist are skipped, so downloading the same
                                    // date again adds no duplicate rows.
                                    if (biz.queryDataExixt(sleep_data) > 0) {
                                        Log.e(TAG, "TB_v3_sleep_data已经存在该数据" + sleep_data.toJson());
                                    } else {
                                        Log.e(TAG, "插入F1睡眠到TB_v3_sleep_data" + sleep_data.toJson());
                                        sleep_data.save();
                                    }
                                }
                                //发送通知更新UI
                                if (f1SleepSend.getRecordDate().equals(new DateUtil().getSyyyyMMddDate())) {//今天
                                    EventBus.getDefault().post(new ViewRefresh(false, 40));
                                } else {//历史
                                    EventBus.getDefault().post(new ViewRefresh(false, 17));
                                }
                            }
                        } else {
                            LogUtil.e("httpAPI", "61睡眠数据下载--getRetCode-->" + resultCode.getRetCode());
                        }
                    }
                    // Reached for every decoded body, including a nonzero retCode and an s value
                    // outside 0 and 1.
                    netWorkBack(resultCode.getRetCode(), resultCode, true);

                } else {
                    netWorkBack(response == null ? -1 : response.code(), null, true);
                    removeCall("61sleepdata");
                }
            }

            @Override
            public void onFailure(Call<F1SleepData> call, Throwable t) {
                LogUtil.d("httpAPI", "61睡眠数据下载--response onFailure");
                getErrorMessage(false);
                removeCall("61sleepdata");
                netWorkBack(-1, null, true);
            }
        });
    }

    /**
     * Fetches the server's settings for the current device and saves them as a TB_DeviceSettings
     * row. On a zero retCode, the device firmware version comes from local configuration and the
     * data source comes from the current sleep device.
     */
    private void downDeviceSettings(DeviceSettingsSend deviceSettingsSend) {
        Call<DeviceSettingsDownCode> call = APIFactory.getInstance().downDevSettings(deviceSettingsSend);
        Log.e(TAG, "请求地址-->" + call.request().url().toString());
        call.enqueue(new Callback<DeviceSettingsDownCode>() {
            @Override
            public void onResponse(Call<DeviceSettingsDownCode> call, Response<DeviceSettingsDownCode> response) {
                if (response != null && response.body() != null) {
                    DeviceSettingsDownCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        LogUtil.e("httpAPI", "设备设置下载成功--url-->" + resultCode.getRetCode());
                        /**
                         * 保存到DB中
                         */
                        TB_DeviceSettings deviceSettings = new TB_DeviceSettings();
                        DeviceSettingsDownCode.DataBean dataBean = resultCode.getData();
                        deviceSettings.setApp(dataBean.getApp());
                        deviceSettings.setApp_platform(dataBean.getApp_platform());
                        deviceSettings.setModel(dataBean.getModel());
                        deviceSettings.setModel_dfu(dataBean.getModel_dfu());
                        deviceSettings.setServer_fw_version(dataBean.getVersion());
                        UserConfig.getInstance().getDevicesInfo();
                        Gson gson = new Gson();
                        // Gson returns null for null or empty input, which is why the parsed
                        // device info is checked before use.
                        FMdeviceInfo devices = gson.fromJson(UserConfig.getInstance().getDevicesInfo(), FMdeviceInfo.class);
                        if (devices != null) {
                            deviceSettings.setDevice_fw_version(devices.getSwversion());
                        }
                        deviceSettings.setDevice_fw_version(V3_userConfig.getInstance().getLastFwVersion());
                        deviceSettings.setSuffix(dataBean.getSuffix());
                        deviceSettings.setDevice_platform(dataBean.getDevice_platform());
                        // The nested setting object is stored as JSON text in a single column.
                        String settings = gson.toJson(dataBean.getSetting());
                        deviceSettings.setSetting(settings);
                        deviceSettings.setCommand(dataBean.getCommand());
                        deviceSettings.setData_from(UserConfig.getInstance().getSleepDevice());
                        // saveOrUpdate updates any row matching model, server firmware version,
                        // app and sleep device, and inserts a new row only if none matches. This
                        // keeps one row per combination.
                        String where = "model=? and server_fw_version=? and app=? and data_from=?";
                        String params1 = dataBean.getModel() + "";
                        String param2 = dataBean.getVersion() + "";
                        String param3 = dataBean.getApp() + "";
                        String param4 = UserConfig.getInstance().getSleepDevice();
                        deviceSettings.saveOrUpdate(where, params1, param2, param3, param4);
                    } else {
                        LogUtil.e("httpAPI", "设备设置下载--getRetCode-->" + resultCode.getRetCode());
                    }
                    //通知上层
                    netWorkBack(resultCode.getRetCode(), resultCode, true);
                } else {
                    netWorkBack(response == null ? -1 : response.code(), null, true);
                    removeCall("uploadFile");
                }
            }

            @Override
            public void onFailure(Call<DeviceSettingsDownCode> call, Throwable t) {
                LogUtil.d("httpAPI", "设备设置下载--response onFailure");
                getErrorMessage(false);
                removeCall("uploadFile");
                netWorkBack(-1, null, true);
            }
        });
    }

    /**
     * Uploads a local log file for a uid, file type and date. On retCode 0 it saves UserConfig,
     * and it reports the retCode with the decoded bean.
     */
    private void uploadFile(SDFileSend fileSend) {
        File file = new File(fileSend.getFilePath());
        // If the file is missing, no request is sent and no listener is called.
        if (file.exists()) {
            // The log may still grow while it is sent: its bytes are taken now.
            RequestBody requestBody;
            // A failed read reports -1 before any network call is made.
            try {
                BufferedSource source = Okio.buffer(Okio.source(file));
                try {
                    requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), source.readByteArray());
                } finally {
                    source.close();
                }
            } catch (IOException e) {
                netWorkBack(-1, null, true);
                return;
            }
            Call<UpSDFileCode> call = APIFactory.getInstance().upSdFile(fileSend.getUid(),
                    fileSend.getFileType(), fileSend.getDate(), requestBody);
            Log.e(TAG, "请求地址-->" + call.request().url().toString());
            call.enqueue(new Callback<UpSDFileCode>() {
                @Override
                public void onResponse(Call<UpSDFileCode> call, Response<UpSDFileCode> response) {
                    if (response != null && response.body() != null) {
                        UpSDFileCode resultCode = response.body();
                        if (resultCode.getRetCode() == 0) {
                            LogUtil.e("httpAPI", "本地蓝牙日志上传--url-->" + resultCode.getRetCode());
                            UserConfig.getInstance().save();
                        } else {
                            LogUtil.e("httpAPI", "本地蓝牙日志上传--getRetCode-->" + resultCode.getRetCode());
                        }
                        //通知上层
                        netWorkBack(resultCode.getRetCode(), resultCode, true);
                    } else {
                        netWorkBack(response == null ? -1 : response.code(), null, true);
                        removeCall("uploadFile");
                    }
                }

                @Override
                public void onFailure(Call<UpSDFileCode> call, Throwable t) {
                    LogUtil.d("httpAPI", "本地文件上传--response onFailure");
                    getErrorMessage(false);
                    removeCall("uploadFile");
                    netWorkBack(-1, null, true);
                }
            });
        }
    }

    /**
     * Checks connectivity in the background and reports the outcome on the main thread through
     * netWorkBack.
     */
    private class PingTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            return Util.connectGoogle();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Reachable reports 90001, and unreachable reports 11000. Both close the dialog.
            if (aBoolean) {//成功
                netWorkBack(90001, null, true);
            } else {//网络异常
                netWorkBack(11000, null, true);
            }
        }
    }

    /**
     * With ping false, listeners get 11000 right away. With ping true, the code (90001 or 11000)
     * arrives later from PingTask.
     */
    private void getErrorMessage(boolean ping) {
        if (ping) {
            PingTask task = new PingTask();
            task.execute("");
        } else {
            netWorkBack(11000, null, true);
        }
    }

    /**
     * Uploads the avatar image for a uid. On retCode 0 the returned URL is stored in UserConfig. A
     * missing file sends nothing.
     */
    private void uploadImage(PhotoSend photoSend) {
        File file = new File(photoSend.getFilePath());
        if (file.exists()) {
            // Built from the File, so the file is read when the request is sent, unlike
            // uploadFile, which buffers the bytes first.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            Call<UploadPhotoCode> call = APIFactory.getInstance().postImage(photoSend.getUid(), requestBody);
            // If an upload with this tag is still in flight, putCall returns false and this
            // request is dropped without calling any listener.
            if (putCall("uploadImage", call)) {
                call.enqueue(new Callback<UploadPhotoCode>() {
                    @Override
                    public void onResponse(Call<UploadPhotoCode> call, Response<UploadPhotoCode> response) {
                        if (response != null && response.body() != null) {
                            UploadPhotoCode uploadPhotoCode = response.body();
                            if (uploadPhotoCode.getRetCode() == 0) {
                                UserConfig.getInstance().setPhotoURL(uploadPhotoCode.getUrl());
                                LogUtil.d("httpAPI", "头像上传--url-->" + UserConfig.getInstance().getPhotoURL());
                                UserConfig.getInstance().save();
                            } else {
                                LogUtil.d("httpAPI", "头像上传--getRetCode-->" + uploadPhotoCode.getRetCode());
                            }
                            //通知上层
                            netWorkBack(uploadPhotoCode.getRetCode(), uploadPhotoCode, true);
                            removeCall("uploadImage");
                        } else {
                            netWorkBack(response == null ? -1 : response.code(), null, true);
                            removeCall("uploadImage");
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadPhotoCode> call, Throwable t) {
                        LogUtil.d("httpAPI", "头像上传--response onFailure");
                        getErrorMessage(false);
                        removeCall("uploadImage");
                    }
                });
            }
        }
    }

    /**
     * Changes the password using the old one. The locally stored password is replaced only when
     * the server returns retCode 0, so the stored credential follows the server's state.
     */
    private void changePassword(final PasswordOldSend passwordOldSend) {
        Call<RetCode> call = APIFactory.getInstance().postPasswordOld(passwordOldSend);
        if (putCall("changePassword", call)) {
            call.enqueue(new Callback<RetCode>() {
                @Override
                public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                    if (response != null && response.body() != null) {
                        RetCode retCode = response.body();
                        if (retCode.getRetCode() == 0) {
                            UserConfig.getInstance().setPassword(passwordOldSend.getNew_password());
                            UserConfig.getInstance().save();
                        } else {
                            LogUtil.d("httpAPI", "原密码修改密码--getRetCode-->" + retCode.getRetCode());
                        }
                        //通知上层
                        netWorkBack(retCode.getRetCode(), retCode, true);
                        removeCall("changePassword");
                    } else {
                        netWorkBack(response == null ? -1 : response.code(), null, true);
                        removeCall("changePassword");
                    }
                }

                @Override
                public void onFailure(Call<RetCode> call, Throwable t) {
                    LogUtil.d("httpAPI", "原密码修改密码--response is onFailure");
                    getErrorMessage(false);
                    removeCall("changePassword");
                }
            });
        }
    }

    /**
     * Sends updated profile fields and reports the server's retCode. Nothing is stored locally,
     * whatever the result.
     */
    private void edtProfile(final UserInfoUpdateSend infoUpdateSend) {
        Call<RetCode> call = APIFactory.getInstance().postUserInfoUp(infoUpdateSend);
        if (putCall("edtProfile", call)) {
            call.enqueue(new Callback<RetCode>() {
                @Override
                public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                    // The tag is freed before listeners run, so a listener can start another
                    // profile update straight away.
                    removeCall("edtProfile");
                    if (response != null && response.body() != null) {
                        RetCode retCode = response.body();
                        if (retCode.getRetCode() != 0) {
                            LogUtil.d("httpAPI", "更新用户信息--getRetCode-->" + retCode.getRetCode());
                        }
                        //通知上层
                        netWorkBack(retCode.getRetCode(), retCode, true);
                    } else {
                        netWorkBack(response == null ? -1 : response.code(), null, true);
                    }
                }

                @Override
                public void onFailure(Call<RetCode> call, Throwable t) {
                    LogUtil.d("httpAPI", "更新用户信息--response is onFailure");
                    // Failures here trigger the connectivity check, so listeners get 90001 or
                    // 11000 asynchronously.
                    getErrorMessage(true);
                    removeCall("edtProfile");
                }
            });
        }
    }

    /**
     * Starts password recovery with the phone-based payload and passes the retCode and bean to the
     * listeners.
     */
    private void findPassword(PasswordPhoneSend passwordPhoneSend) {
        Call<RetCode> call = APIFactory.getInstance().postPasswordPhone(passwordPhoneSend);
        if (putCall("findPassword", call)) {
            call.enqueue(new Callback<RetCode>() {
                @Override
                public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                    if (response != null && response.body() != null) {
                        RetCode retCode = response.body();
                        if (retCode.getRetCode() != 0) {
                            LogUtil.d("httpAPI", "邮箱发送--getRetCode-->" + retCode.getRetCode());
                        }
                        //通知上层
                        netWorkBack(retCode.getRetCode(), retCode, true);
                        removeCall("findPassword");
                    } else {
                        netWorkBack(response == null ? -1 : response.code(), null, true);
                        removeCall("findPassword");
                    }
                }

                @Override
                public void onFailure(Call<RetCode> call, Throwable t) {
                    LogUtil.d("httpAPI", "FindPasswordPhoneActivity--response onFailure");
                    getErrorMessage(false);
                    removeCall("findPassword");
                }
            });
        }
    }

    /**
     * Reached only from checkEmail after the address check succeeds, and its result is the one
     * listeners get for requestCode 2.
     */
    private void sendEmail(final String email) {
        Call<RetCode> call = APIFactory.getInstance().getPasswordEmail(email);
        if (putCall("sendEmail", call)) {
            call.enqueue(new Callback<RetCode>() {
                @Override
                public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                    if (response != null && response.body() != null) {
                        RetCode retCode = response.body();
                        if (retCode.getRetCode() != 0) {
                            LogUtil.d("httpAPI", "邮箱发送--getRetCode-->" + retCode.getRetCode());
                        }
                        //通知上层
                        netWorkBack(retCode.getRetCode(), retCode, true);
                        removeCall("sendEmail");
                    } else {
                        netWorkBack(response == null ? -1 : response.code(), null, true);
                        removeCall("sendEmail");
                    }
                }

                @Override
                public void onFailure(Call<RetCode> call, Throwable t) {
                    LogUtil.d("httpAPI", "邮箱发送--response is onFailure");
                    getErrorMessage(false);
                    removeCall("sendEmail");
                }
            });
        }
    }

    /**
     * First checks the address on the server. A zero retCode chains into sendEmail without
     * notifying listeners, and any other retCode is reported straight away.
     */
    private void checkEmail(final String email) {
        Call<RetCode> call = APIFactory.getInstance().getCheckEmail(email);
        if (putCall("checkEmail", call)) {
            call.enqueue(new Callback<RetCode>() {
                @Override
                public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                    if (response != null && response.body() != null) {
                        RetCode retCode = response.body();
                        if (retCode.getRetCode() == 0) {
                            // sendEmail registers its own tag before this tag is removed, so both
                            // tags are briefly live.
                            sendEmail(email);
                        } else {
                            LogUtil.d("httpAPI", "验证邮箱--getRetCode-->" + retCode.getRetCode());
                            //通知上层
                            netWorkBack(retCode.getRetCode(), retCode, true);
                        }
                        removeCall("checkEmail");
                    } else {
                        netWorkBack(response == null ? -1 : response.code(), null, true);
                        removeCall("checkEmail");
                    }
                }

                @Override
                public void onFailure(Call<RetCode> call, Throwable t) {
                    LogUtil.d("httpAPI", "验证邮箱--response is onFailure");
                    getErrorMessage(false);
                    removeCall("checkEmail");
                }
            });
        }
    }

    /**
     * Downloads the user's profile. On retCode 0 it starts the avatar download, upserts a
     * TB_UserProfile row, and updates both config singletons. It always reports the retCode with a
     * null payload.
     */
    private void getUserInfos(final long uid) {
        Call<UserInfoDownCode> call = APIFactory.getInstance().getUserInfo(uid);
        if (putCall("getUserInfos", call)) {
            call.enqueue(new Callback<UserInfoDownCode>() {
                @Override
                public void onResponse(Call<UserInfoDownCode> call, Response<UserInfoDownCode> response) {
                    // Removing the tag first lets listeners request the profile again from inside
                    // their callback.
                    removeCall("getUserInfos");
                    if (response != null && response.body() != null) {
                        UserInfoDownCode detailInfo = response.body();
                        if (detailInfo.getRetCode() == 0) {
                            // The avatar is fetched and stored on its own thread, so it may finish
                            // after the listeners have been called.
                            String photoStr = DataUtil.getPhotoUrl(detailInfo.getPortrait_url());
                            saveBitmap(photoStr);
                            //保存UserProfile表
                            TB_UserProfile userProfile = new TB_UserProfile();
                            userProfile.setUid(detailInfo.getUid());
                            userProfile.setGender(detailInfo.getGender());
                            userProfile.setHeight(detailInfo.getHeight());
                            userProfile.setWeight(detailInfo.getWeight());
                            userProfile.setPortrait_url(detailInfo.getPortrait_url());
                            userProfile.setBirthday(detailInfo.getBirthday());
                            userProfile.setNickname(detailInfo.getNickname());
                            // The server weight is taken as kilograms, the pounds column is
                            // derived from it, and is_kg is set to 1.
                            userProfile.setWeight_lbs(Utils.kgToLbs(detailInfo.getWeight()));
                            userProfile.setIs_kg(1);
                            // Updates the row with this uid if one exists, and inserts a new row
                            // otherwise.
                            userProfile.saveOrUpdate("uid=?", detailInfo.getUid() + "");
                            UserConfig.getInstance().setPhontoUrl(detailInfo.getPortrait_url());
                            UserConfig.getInstance().save();
                            // Records the current time in milliseconds, as a decimal string, as
                            // the avatar's last-modified time.
                            V3_userConfig.getInstance(mContext).setAvatarLastModifiTime(System.currentTimeMillis() + "");
                            V3_userConfig.getInstance(mContext).save(mContext);
                        } else {
                            LogUtil.d("httpAPI", "获取用户信息--getRetCode-->" + detailInfo.getRetCode());
                        }
                        //通知上层
                        netWorkBack(detailInfo.getRetCode(), null, true);
                    } else {
                        netWorkBack(response == null ? -1 : response.code(), null, true);
                    }
                }

                @Override
                public void onFailure(Call<UserInfoDownCode> call, Throwable t) {
                    LogUtil.d("httpAPI", "获取用户信息--response is onFailure");
                    removeCall("getUserInfos");
                    getErrorMessage(false);
                }
            });
        }
    }

    /**
     * Fetches the image on a new thread, saves its URL and an encoded string form in UserConfig,
     * and posts an EventUserPhoto on that background thread.
     */
    private void saveBitmap(final String photoStr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bm = BitmapManager.getImage(photoStr);
                    String saveStr = Util.bitmaptoString(bm);
                    UserConfig.getInstance().setPhotoURL(photoStr);
                    UserConfig.getInstance().setBitmap(saveStr);
                    UserConfig.getInstance().save();
                    EventBus.getDefault().post(new EventUserPhoto(bm));
                } catch (Exception e) {
                    // Any failure is swallowed. No event is posted, and the config setters that
                    // had not yet run are skipped.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Logs in. On retCode 0 it stores the uid, sets the first flag and makes sure a profile row
     * exists. Any other retCode is reported with the dialog closed.
     */
    private void newLogin(LoginSend loginSend) {
        Call<LoginCode> call = APIFactory.getInstance().postLogin(loginSend);
        if (putCall("newLogin", call)) {
            call.enqueue(new Callback<LoginCode>() {
                @Override
                public void onResponse(Call<LoginCode> call, Response<LoginCode> response) {
                    if (response != null && response.body() != null) {
                        LoginCode retCode = response.body();
                        if (retCode.getRetCode() == 0) {
                            UserConfig.getInstance().setNewUID((response.body().getUid()));
                            UserConfig.getInstance().setFirst(true);
                            UserConfig.getInstance().save();

                            // An empty profile row is created only if none exists for the uid, so
                            // later upserts keyed by uid have a row to update.
                            if (!mUserInfoBiz.haveThisUser(response.body().getUid())) {
                                TB_UserProfile profile = new TB_UserProfile();
                                profile.setUid(response.body().getUid());
                                profile.save();
                            }
                            // isDialog false leaves the loading dialog showing after a successful
                            // login, while the listeners are still called.
                            netWorkBack(retCode.getRetCode(), retCode, false);
                        } else {
                            //通知上层
                            netWorkBack(retCode.getRetCode(), retCode, true);
                        }
                        removeCall("newLogin");
                    } else {
                        netWorkBack(response == null ? -1 : response.code(), null, true);
                        removeCall("newLogin");
                    }
                }

                @Override
                public void onFailure(Call<LoginCode> call, Throwable t) {
                    // A transport failure runs the connectivity check, so listeners get 90001 or
                    // 11000.
                    getErrorMessage(true);
                    removeCall("newLogin");
                }
            });
        }
    }

    /**
     * Registers an email account and stores the returned uid on retCode 0. It passes the retCode
     * and bean to the listeners, and a transport failure runs the connectivity check.
     */
    private void registerEmail(RegisterSend registerSend) {
        Call<RegisterCode> call = APIFactory.getInstance().postRegister(registerSend);
        if (putCall("registerEmail", call)) {
            call.enqueue(new Callback<RegisterCode>() {
                @Override
                public void onResponse(Call<RegisterCode> call, Response<RegisterCode> response) {
                    if (response != null && response.body() != null) {
                        RegisterCode retCode = response.body();
                        if (retCode.getRetCode() == 0) {
                            UserConfig.getInstance().setNewUID((response.body().getUid()));
                            UserConfig.getInstance().save();
                        } else {
                            LogUtil.d("httpAPI", "邮箱注册--getRetCode-->" + retCode.getRetCode());
                        }
                        //通知上层
                        netWorkBack(retCode.getRetCode(), retCode, true);
                        removeCall("registerEmail");
                    } else {
                        netWorkBack(response == null ? -1 : response.code(), null, true);
                        removeCall("registerEmail");
                    }
                }

                @Override
                public void onFailure(Call<RegisterCode> call, Throwable t) {
                    getErrorMessage(true);
                    removeCall("registerEmail");
                }
            });
        }
    }

    /**
     * Fetches the firmware upgrade record for a uid and keeps only the newest TB_FM_download rows
     * for that uid.
     */
    private void downloadFirmwareUser(final long uid) {
        Call<FirmwareDownCode> call = APIFactory.getInstance().downFirmwareUser(uid);
        if (putCall("downloadFirmwareUser", call)) {
            call.enqueue(new Callback<FirmwareDownCode>() {
                @Override
                public void onResponse(Call<FirmwareDownCode> call, Response<FirmwareDownCode> response) {
                    if (response != null && response.body() != null) {
                        FirmwareDownCode retCode = response.body();
                        if (retCode.getRetCode() == 0) {
                            // Seconds rather than milliseconds, so rows saved within the same
                            // second share a timestamp.
                            long timestamp = System.currentTimeMillis() / 1000;
                            TB_FM_download download = new TB_FM_download();
                            download.setUid(retCode.getUid());
                            download.setMac(retCode.getMac());
                            download.setUrl(retCode.getUrl());
                            download.setModel(Util.getModelType(retCode.getModel()));
                            download.setTime(timestamp);
                            boolean isSave = download.save();
                            // Older rows are deleted only after the new row is saved. For example,
                            // with rows at times 480 and 490 and a new save at 500, the rows at
                            // 480 and 490 are removed and the row at 500 remains.
                            if (isSave) {
                                //删除旧url数据
                                DataSupport.deleteAll(TB_FM_download.class, "uid=? and time!=?", retCode.getUid() + "", "" + timestamp);
                            }
                        } else {
                            LogUtil.d("httpAPI", "下载用户升级信息--getRetCode-->" + retCode.getRetCode());
                        }
                        //通知上层
                        netWorkBack(retCode.getRetCode(), retCode, true);
                        removeCall("downloadFirmwareUser");
                    } else {
                        netWorkBack(response == null ? -1 : response.code(), null, true);
                        removeCall("downloadFirmwareUser");
                    }
                }

                @Override
                public void onFailure(Call<FirmwareDownCode> call, Throwable t) {
                    LogUtil.d("httpAPI", "下载用户升级信息--response is onFailure");
                    getErrorMessage(false);
                    removeCall("downloadFirmwareUser");
                }
            });
        }
    }

    /**
     * Registers a call under tag.toString() and returns true only if no call with that key is
     * present. A false return tells the caller not to enqueue. A null tag is logged and returns
     * false.
     */
    public boolean putCall(Object tag, Call call) {
        synchronized (call_map) {
            if (tag == null) {
                KLog.e("put call,tag为空");
            } else {
                synchronized (this) {
                    // The check and the insert happen under the same locks, so two threads cannot
                    // both register one tag.
                    if (!call_map.containsKey(tag)) {
                        call_map.put(tag.toString(), call);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scans the keys for one that contains tag, removes the entry keyed exactly by tag, and
     * returns true. It returns false when no key contains tag.
     */
    public boolean removeCall(String tag) {
        synchronized (call_map) {
            synchronized (this) {
                Iterator<String> it = call_map.keySet().iterator();
                while (it.hasNext()) {
                    String s = it.next();
                    if (s.contains(tag)) {
                        // The method returns right after changing the map, so the iterator is
                        // never advanced after the change.
                        call_map.remove(tag);
                        KLog.e("删除----" + tag + "-tag");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Cancels and removes the call whose key equals tag exactly. A null tag does nothing.
     */
    public static synchronized void cancle(String tag) {
        if (tag == null) {
            return;
        }
        List<String> removekeys = new ArrayList<>();
        synchronized (call_map) {
            Iterator<String> it = call_map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (tag.equals(key)) {
                    Call call = call_map.get(key);
                    // A cancelled enqueued Retrofit call delivers onFailure, so the request's own
                    // failure handling and removeCall still run.
                    call.cancel();
                    removekeys.add(key);
                }
            }
        }
        // Keys are removed after the scan so the key-set iterator is not invalidated while it is
        // in use.
        for (String removekey : removekeys) {
            call_map.remove(removekey);
        }
    }
}
