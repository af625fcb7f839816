/*
 * Wraps asynchronous Retrofit calls that move health records (sleep, heart rate, hourly heart
 * rate, weight, sport, walk and fatigue) between the app and the server, and downloads files into
 * local storage. Callers choose an operation with an integer data type passed to postDownWork or
 * postNetWork, with the request object in the map under the key "body". Each private method
 * enqueues one call. On success it passes the parsed reply to DataUtil, either to store the
 * records or to update local upload flags. It then reports a result code and a type through
 * netWorkBack, which notifies the onWorkEndListener and may dismiss the shared LoadingDialog. File
 * downloads are chained from a URL lookup and write the response stream on a two-thread executor
 * before reporting.
 */
package com.galnelor.zeroner_pro.network;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_fatigue_history;
import com.galnelor.zeroner_pro.common.FileUtils;
import com.galnelor.zeroner_pro.history.fatiguedetails.data.FatigueNet;
import com.galnelor.zeroner_pro.history.fatiguedetails.data.FatigueRetCode;
import com.galnelor.zeroner_pro.history.fatiguedetails.data.FatigueSend;
import com.galnelor.zeroner_pro.history.view.DlineView.DataTimeUtils;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.HeartDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.HeartHoursNewDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.RetCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.SleepDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.SportDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.UpSDFileCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.WalkDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.WeightDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_send.File62UrlSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.FileDownAndSaveBean;
import com.galnelor.zeroner_pro.moldel.retrofit_send.HeartHoursSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.HeartUpSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SleepUpNewSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SportDownSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SportUpSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.WalkUpSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.WeightUpSend;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.util.Util;
import com.galnelor.zeroner_pro.widgets.Toast;
import com.galnelor.zeroner_pro.widgets.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance holds a single listener and dialog, so every request issued through it reports to
 * the same listener, which tells the requests apart only by the type argument.
 */
public class NewRetrofitSportUtil {

    /**
     * Null with the no-argument and listener-only constructors; showToast then does nothing.
     */
    private Context mContext;
    /**
     * Only the three-argument constructor creates the dialog; with the other constructors it stays
     * null, so every show and dismiss call is skipped.
     */
    private LoadingDialog loadingDialog;
    /**
     * Gates both showing and dismissing the dialog in the request methods and in netWorkBack;
     * dissMissDialog ignores it.
     */
    private boolean isShow;

    /**
     * Leaves context, listener and dialog null, so requests still run and store their data but
     * produce no toast, no dialog and no completion callback.
     */
    public NewRetrofitSportUtil() {
    }

    public NewRetrofitSportUtil(Context context) {
        this.mContext = context;
        isShow = false;
    }

    /**
     * The only constructor that builds a LoadingDialog, from the given context; with isShow false
     * the dialog exists but is never shown by the request methods.
     */
    public NewRetrofitSportUtil(Context context, onWorkEndListener listener, boolean isShow) {
        this.mContext = context;
        this.workEndListener = listener;
        this.isShow = isShow;
        loadingDialog = new LoadingDialog(mContext);
    }

    /**
     * Once cleared, a dialog that is already showing is no longer dismissed by netWorkBack,
     * because that dismiss is also gated by isShow; dissMissDialog still closes it.
     */
    public void setNoShow() {
        isShow = false;
    }

    /**
     * Called from the Retrofit callbacks, and for the file downloads from a worker thread of the
     * executor, after the data has been written.
     */
    private onWorkEndListener workEndListener;

    public interface onWorkEndListener {
        /**
         * code is 0 when the server's retCode is 0. Otherwise it is the server's retCode, the HTTP
         * status when the body is missing, or one of the fixed values 100, 90003 or -1, depending
         * on the method. loadType echoes the data type, or 23 for fatigue and 40 for file
         * downloads.
         */
        void onNetWorkEnd(int code, int loadType);
    }

    /**
     * Notifies the listener before dismissing the dialog, so the listener runs while the dialog
     * may still be visible; the dismiss happens only when isShow is set.
     */
    private void netWorkBack(int code, int dataType) {
        if (workEndListener != null) {
            workEndListener.onNetWorkEnd(code, dataType);
        }
        if (isShow && loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Same as the two-argument form, except that passing miss as false keeps the dialog open after
     * the listener has run.
     */
    private void netWorkBack(int code, boolean miss, int dataType) {
        if (workEndListener != null) {
            workEndListener.onNetWorkEnd(code, dataType);
        }
        if (miss) {
            if (loadingDialog != null && isShow) {
                loadingDialog.dismiss();
            }
        }
    }

    public NewRetrofitSportUtil(onWorkEndListener listener) {
        this.workEndListener = listener;
        isShow = false;
    }

    /**
     * Dismisses without checking isShow, so it also closes a dialog left open by a false miss or
     * after setNoShow.
     */
    public void dissMissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds the message from the network error string and the code, e.g. "<network error title> -
     * 90003" after a transport failure.
     */
    public void showToast(int code) {
        if (mContext != null) {
            Toast.makeText(mContext, mContext.getString(R.string.network_error_title) +" - " + code, 0).show();
        }
    }

    /*****************
     * 从网络下载数据
     **********************/
    public void postDownWork(int dataType, HashMap<String, Object> param) {
        // A failure while showing the dialog is printed and swallowed, so the request below is
        // still sent.
        try {
            if (isShow && loadingDialog != null) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A type with no matching case sends nothing, and the listener is not called; a dialog
        // shown above stays open until dissMissDialog.
        switch (dataType) {
            case 12:
                // The cast must match the method's expected request type, or it throws
                // ClassCastException; a missing "body" key passes null on to the method.
                downloadSleepData((SportDownSend) param.get("body"));
                break;
            case 14:
                downloadHeartData((SportDownSend) param.get("body"));
                break;
            case 16:
                downloadHeartHoursData((SportDownSend) param.get("body"));
                break;
            case 18:
                downloadWeightData((SportDownSend) param.get("body"));
                break;
            case 20:
                downloadSportData((SportDownSend) param.get("body"));
                break;
            case 22:
                downloadWalkData((SportDownSend) param.get("body"));
                break;
            case 41:
                get61FileUrl((File62UrlSend) param.get("body"));
                break;
        }
    }

    /*****************
     * 同步数据到网络
     **********************/
    public void postNetWork(final int dataType, HashMap<String, Object> param, boolean isHint) {
        // Unlike postDownWork, the dialog is shown only when the caller also passes isHint, so
        // background syncs can run without it.
        try {
            if (isHint && isShow && loadingDialog != null) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Odd types 11 to 21 upload and even types 12 to 22 download. Type 20 (sport download) has
        // no case here and is reachable only through postDownWork; 41 starts the file URL lookup.
        switch (dataType) {
            case 11:
                uploadSleepData((SleepUpNewSend) param.get("body"));
                break;
            case 12:
                downloadSleepData((SportDownSend) param.get("body"));
                break;
            case 13:
                uploadHeartData((HeartUpSend) param.get("body"));
                break;
            case 14:
                downloadHeartData((SportDownSend) param.get("body"));
                break;
            case 15:
                uploadHeartHoursData((HeartHoursSend) param.get("body"));
                break;
            case 16:
                downloadHeartHoursData((SportDownSend) param.get("body"));
                break;
            case 17:
                uploadWeightData((WeightUpSend) param.get("body"));
                break;
            case 18:
                downloadWeightData((SportDownSend) param.get("body"));
                break;
            case 19:
                uploadSportData((SportUpSend) param.get("body"));
                break;
            case 21:
                uploadWalkData((WalkUpSend) param.get("body"));
                break;
            case 22:
                downloadWalkData((SportDownSend) param.get("body"));
                break;
            case 41:
                get61FileUrl((File62UrlSend) param.get("body"));
                break;
        }

    }

    /**
     * 下载睡眠数据
     */
    private void downloadSleepData(SportDownSend downSend) {
        // Each download method follows the same pattern: enqueue, check for a parsed body, act on
        // retCode 0, then report through netWorkBack with the method's type.
        Call<SleepDownCode> call = APIFactory.getInstance().downSleepData(downSend);
        call.enqueue(new Callback<SleepDownCode>() {
            @Override
            public void onResponse(Call<SleepDownCode> call, Response<SleepDownCode> response) {
                if (response != null && response.body() != null) {
                    SleepDownCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        LogUtil.d("httpAPI", "睡眠数据下载--成功");
                        // The records are handed to DataUtil for storage only on retCode 0; other
                        // codes are shown as a toast and logged.
                        DataUtil.downloadSleepData(resultCode);
                        // Called after the records are stored, with the same type 12 that is
                        // reported to the listener.
                        DataUtil.saveTBDownload(12);
                    } else {
                        showToast(resultCode.getRetCode());
                        LogUtil.d("httpAPI", "睡眠数据下载--失败--" + resultCode.getRetCode());
                    }
                    // Reached for both success and server-side failure, so the listener receives
                    // the retCode itself, and the dialog is dismissed when isShow is set.
                    netWorkBack(resultCode.getRetCode(), 12);
                } else {
                    // Retrofit leaves body() null for non-2xx replies and unparsable bodies, so
                    // the HTTP status, e.g. 500, is both shown and reported in place of a retCode.
                    if (response != null) {
                        showToast(response.code());
                        netWorkBack(response.code(), 12);
                    } else {
                        // 100 marks a null Response object, which is distinct from an HTTP error
                        // status.
                        netWorkBack(100, 12);
                    }
                    LogUtil.d("httpAPI", "睡眠数据下载--response is null");
                }
            }

            @Override
            public void onFailure(Call<SleepDownCode> call, Throwable t) {
                // Transport errors such as no connection or a timeout arrive here, and are
                // reported and shown as 90003.
                netWorkBack(90003, 12);
                showToast(90003);
                LogUtil.d("httpAPI", "睡眠数据下载--response is onFailure");
            }
        });
    }

    /**
     * 上传睡眠数据
     */
    private void uploadSleepData(SleepUpNewSend sleepUpSend) {
        // Upload failures are only logged, with no toast. A missing body and onFailure both report
        // 100, so the listener cannot tell them apart.
        Call<RetCode> call = APIFactory.getInstance().UpSleepData(sleepUpSend);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response != null && response.body() != null) {
                    RetCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        LogUtil.d("httpAPI", "睡眠数据上传--成功");
                    } else {
                        LogUtil.d("httpAPI", "睡眠数据上传--失败--" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), 11);
                } else {
                    netWorkBack(100, 11);
                    LogUtil.d("httpAPI", "睡眠数据上传--response is null");
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "睡眠数据上传--response is onFailure");
                netWorkBack(100, 11);
            }
        });
    }

    /**
     * 下载心率
     */
    private void downloadHeartData(SportDownSend downSend) {
        Call<HeartDownCode> call = APIFactory.getInstance().downHeartData(downSend);
        call.enqueue(new Callback<HeartDownCode>() {
            @Override
            public void onResponse(Call<HeartDownCode> call, Response<HeartDownCode> response) {
                if (response != null && response.body() != null) {
                    HeartDownCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        // DataUtil stores the downloaded heart-rate records only when retCode is
                        // 0.
                        DataUtil.downloadTBHeart(resultCode);
                        LogUtil.d("httpAPI", "心率数据下载--成功");
                    } else {
                        showToast(resultCode.getRetCode());
                        LogUtil.d("httpAPI", "心率数据下载--失败--" + resultCode.getRetCode());
                    }
                    // Passing true gives the same dismissal as the two-argument form; only the
                    // heart, sport and 61 paths pass it explicitly.
                    netWorkBack(resultCode.getRetCode(), true, 14);
                } else {
                    if (response != null) {
                        showToast(response.code());
                        netWorkBack(response.code(), 14);
                    } else {
                        netWorkBack(100, 14);
                    }
                    LogUtil.d("httpAPI", "心率数据下载--response is null");
                }
            }

            @Override
            public void onFailure(Call<HeartDownCode> call, Throwable t) {
                LogUtil.d("httpAPI", "心率数据下载--response is onFailure");
                netWorkBack(90003, 14);
                showToast(90003);
            }
        });
    }

    /**
     * 上传心率
     */
    private void uploadHeartData(HeartUpSend heartUpSend) {
        Call<RetCode> call = APIFactory.getInstance().UpHeartData(heartUpSend);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response != null && response.body() != null) {
                    RetCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        // Local heart rows are flagged through DataUtil only on retCode 0; a
                        // rejected upload leaves the flags unchanged.
                        DataUtil.updateHeart51Flag();
                        LogUtil.d("httpAPI", "心率数据上传--成功");
                    } else {
                        LogUtil.d("httpAPI", "心率数据上传--失败--" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), 13);
                } else {
                    netWorkBack(100, 13);
                    LogUtil.d("httpAPI", "心率数据上传--response is null");
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "心率数据上传--response is onFailure");
                netWorkBack(100, 13);
            }
        });
    }

    /**
     * 下载分时心率
     */
    private void downloadHeartHoursData(SportDownSend downSend) {
        Call<HeartHoursNewDownCode> call = APIFactory.getInstance().downHeartHoursData(downSend);
        call.enqueue(new Callback<HeartHoursNewDownCode>() {
            @Override
            public void onResponse(Call<HeartHoursNewDownCode> call, Response<HeartHoursNewDownCode> response) {
                if (response != null && response.body() != null) {
                    HeartHoursNewDownCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        // Hourly heart records are stored through DataUtil only on retCode 0.
                        DataUtil.downloadTBHeartHour(resultCode);
                        LogUtil.d("httpAPI", "分时心率数据下载--成功");
                    } else {
                        showToast(resultCode.getRetCode());
                        LogUtil.d("httpAPI", "分时心率数据下载--失败--" + resultCode.getRetCode());
                    }
                    // With false, a server reply (either success or error retCode) leaves the
                    // dialog open. The HTTP-error, null and onFailure branches use the
                    // two-argument form and do dismiss it when isShow is set.
                    netWorkBack(resultCode.getRetCode(), false, 16);
                } else {
                    if (response != null) {
                        showToast(response.code());
                        netWorkBack(response.code(), 16);
                    } else {
                        netWorkBack(100, 16);
                    }
                }
            }

            @Override
            public void onFailure(Call<HeartHoursNewDownCode> call, Throwable t) {
                LogUtil.d("httpAPI", "分时心率数据下载--response is onFailure");
                netWorkBack(90003, 16);
                showToast(90003);
            }
        });
    }

    /**
     * 上传分时心率
     */
    private void uploadHeartHoursData(HeartHoursSend heartHoursSend) {
        Call<RetCode> call = APIFactory.getInstance().UpHeartHoursData(heartHoursSend);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response != null && response.body() != null) {
                    RetCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        // The hourly upload updates a different flag than the plain heart upload
                        // at type 13, although both write the same log text.
                        DataUtil.updateHeart53Flag();
                        LogUtil.d("httpAPI", "心率数据上传--成功");
                    } else {
                        LogUtil.d("httpAPI", "心率数据上传--失败--" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), 15);
                } else {
                    netWorkBack(100, 15);
                    LogUtil.d("httpAPI", "心率数据上传--response is null");
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "心率数据上传--response is onFailure");
                netWorkBack(100, 15);
            }
        });
    }

    /**
     * 下载体重数据
     */
    private void downloadWeightData(SportDownSend downSend) {
        Call<WeightDownCode> call = APIFactory.getInstance().downWeightData(downSend);
        call.enqueue(new Callback<WeightDownCode>() {
            @Override
            public void onResponse(Call<WeightDownCode> call, Response<WeightDownCode> response) {
                if (response != null && response.body() != null) {
                    WeightDownCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        // Weight download shows no toast on failure, and a missing body or
                        // transport error reports 100 rather than the HTTP status or 90003.
                        DataUtil.downloadTBWeight(resultCode);
                        // As with sleep, type 18 is passed to saveTBDownload after the records are
                        // stored.
                        DataUtil.saveTBDownload(18);
                    } else {
                        LogUtil.d("httpAPI", "体重数据下载--失败--" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), 18);
                } else {
                    netWorkBack(100, 18);
                    LogUtil.d("httpAPI", "体重数据下载--response is null");
                }
            }

            @Override
            public void onFailure(Call<WeightDownCode> call, Throwable t) {
                LogUtil.d("httpAPI", "体重数据下载--response is onFailure");
                netWorkBack(100, 18);
            }
        });
    }

    /**
     * 上传体重数据
     */
    private void uploadWeightData(WeightUpSend weightData) {
        Call<RetCode> call = APIFactory.getInstance().UpWeightData(weightData);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response != null && response.body() != null) {
                    RetCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        LogUtil.d("httpAPI", "体重数据上传--成功");
                    } else {
                        LogUtil.d("httpAPI", "体重数据上传--失败--" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), 17);
                } else {
                    netWorkBack(100, 17);
                    LogUtil.d("httpAPI", "体重数据上传--response is null");
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "体重数据上传--response is onFailure");
                netWorkBack(100, 17);
            }
        });
    }

    /**
     * 下载运动数据
     */
    private void downloadSportData(SportDownSend downSend) {
        Call<SportDownCode> call = APIFactory.getInstance().downSportData(downSend);
        call.enqueue(new Callback<SportDownCode>() {
            @Override
            public void onResponse(Call<SportDownCode> call, Response<SportDownCode> response) {
                if (response != null && response.body() != null) {
                    SportDownCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        // Sport records are stored through DataUtil only on retCode 0.
                        DataUtil.downloadTBSport(resultCode);
                        LogUtil.d("httpAPI", "运动数据下载--成功");
                    } else {
                        showToast(resultCode.getRetCode());
                        LogUtil.d("httpAPI", "运动数据下载--失败--" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), true, 20);
                } else {
                    if (response != null) {
                        // Here the listener is notified before the toast, the reverse of the sleep
                        // and heart downloads.
                        netWorkBack(response.code(), 20);
                        showToast(response.code());
                    } else {
                        netWorkBack(100, 20);
                    }
                }
            }

            @Override
            public void onFailure(Call<SportDownCode> call, Throwable t) {
                LogUtil.d("httpAPI", "运动数据下载--response is onFailure");
                showToast(90003);
                netWorkBack(90003, 20);
            }
        });
    }

    /**
     * 上传运动数据
     */
    private void uploadSportData(SportUpSend sportData) {
        Call<RetCode> call = APIFactory.getInstance().UpSportData(sportData);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response != null && response.body() != null) {
                    RetCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        // The local sport upload flag changes only on retCode 0.
                        DataUtil.updateSportFlag();
                        LogUtil.d("httpAPI", "运动数据上传--成功");
                    } else {
                        LogUtil.d("httpAPI", "运动数据上传--失败--" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), 19);
                } else {
                    netWorkBack(100, 19);
                    LogUtil.d("httpAPI", "运动数据上传--response is null");
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "运动数据上传--response is onFailure");
                netWorkBack(100, 19);
            }
        });
    }

    /**
     * 下载走路数据
     */
    private void downloadWalkData(SportDownSend downSend) {
        Call<WalkDownCode> call = APIFactory.getInstance().downWalkData(downSend);
        call.enqueue(new Callback<WalkDownCode>() {
            @Override
            public void onResponse(Call<WalkDownCode> call, Response<WalkDownCode> response) {
                if (response != null && response.body() != null) {
                    WalkDownCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        // Walk records are stored through DataUtil only on retCode 0.
                        DataUtil.downloadTBWalk(resultCode);
                        LogUtil.d("httpAPI", "步数数据下载--成功");
                    } else {
                        showToast(resultCode.getRetCode());
                        LogUtil.d("httpAPI", "步数数据下载--失败--" + resultCode.getRetCode());
                    }
                    // Every branch of the walk download passes false, so this request never
                    // dismisses the dialog itself; it closes through dissMissDialog or through a
                    // later netWorkBack that dismisses.
                    netWorkBack(resultCode.getRetCode(), false, 22);
                } else {
                    if (response != null) {
                        netWorkBack(response.code(), false, 22);
                        showToast(response.code());
                    } else {
                        netWorkBack(100, false, 22);
                    }
                    LogUtil.d("httpAPI", "步数数据下载--response is null");
                }
            }

            @Override
            public void onFailure(Call<WalkDownCode> call, Throwable t) {
                LogUtil.d("httpAPI", "步数数据下载--response is onFailure");
                showToast(90003);
                netWorkBack(90003, false, 22);
            }
        });
    }

    /**
     * 上传走路数据
     */
    private void uploadWalkData(WalkUpSend walkData) {
        Call<RetCode> call = APIFactory.getInstance().UpWalkData(walkData);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response != null && response.body() != null) {
                    RetCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        // The walk flag is changed through DataUtil only after the server accepts
                        // the upload with retCode 0.
                        DataUtil.changeWalkFlag();
                        LogUtil.d("httpAPI", "步数数据上传--成功");
                    } else {
                        LogUtil.d("httpAPI", "步数数据上传--失败--" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), 21);
                } else {
                    netWorkBack(100, 21);
                    LogUtil.d("httpAPI", "步数数据上传--response is null");
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "步数数据上传--response is onFailure");
                netWorkBack(100, 21);
            }
        });
    }

    /**
     * First step of a two-step download: asks the server for a file URL using the uid, record date
     * and data source. On retCode 0 it chains downloadFileAndSave, which reports under type 40,
     * not 41. A nonzero retCode is only logged.
     */
    private void get61FileUrl(File62UrlSend file62UrlSend) {
        Call<UpSDFileCode> call = APIFactory.getInstance().get61FileUrl(file62UrlSend.getUid(), file62UrlSend.getRecordDate(), file62UrlSend.getData_from());
        call.enqueue(new Callback<UpSDFileCode>() {
            @Override
            public void onResponse(Call<UpSDFileCode> call, Response<UpSDFileCode> response) {
                if (response != null && response.body() != null) {
                    UpSDFileCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        LogUtil.e("httpAPI", "61文件下载链接获取成功--url-->" + resultCode.getRetCode() + "/" + resultCode.getUrl());
                        FileDownAndSaveBean saveBean = new FileDownAndSaveBean();
                        saveBean.setDown_url(resultCode.getUrl());
                        // The relative directory is handed to FileUtils.writeInputStreamToDisk
                        // together with the name built below.
                        saveBean.setSave_path("/Zeroner/zeroner_5_0/blelog/61_data/");
                        // The name joins the current user id, the record date and the sleep device
                        // with underscores. For example, uid 42, record date R and device D give
                        // "42_R_D", and ".txt" is appended at write time.
                        saveBean.setFile_name(UserConfig.getInstance().getNewUID() + "_" + file62UrlSend.getRecordDate() + "_" + UserConfig.getInstance().getSleepDevice());
                        downloadFileAndSave(saveBean, file62UrlSend.getRecordDate());
                    } else {
                        LogUtil.e("httpAPI", "61文件下载链接获取--getRetCode-->" + resultCode.getRetCode());
                    }
                } else {
                    // A missing body reports the HTTP status under type 41, or -1 when the
                    // Response itself is null.
                    netWorkBack(response == null ? -1 : response.code(), true, 41);
                }
            }

            @Override
            public void onFailure(Call<UpSDFileCode> call, Throwable t) {
                LogUtil.d("httpAPI", "61文件下载链接获取--response onFailure");
                netWorkBack(-1, true, 41);
            }
        });
    }

    //下载文件，缓存并保存到本地SD卡
    ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Downloads the file at the URL, writes the stream to disk on the executor, and then records
     * the date through DataUtil.save61TBDown. The listener gets 0 only if both the write and the
     * save succeed; otherwise it gets -1 or the HTTP status, always under type 40.
     */
    private void downloadFileAndSave(final FileDownAndSaveBean fileDownAndSaveBean, final String recordDate) {
        // Recreates a two-thread pool when the field is null, so the execute call in the callback
        // has a pool to run on.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2);
        }
        Call<ResponseBody> call = APIFactory.getInstance().downLoadFile(fileDownAndSaveBean.getDown_url(), "identity");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    final ResponseBody responseBody = response.body();
                    LogUtil.e("httpAPI", "61文件下载成功-->");
                    // The body stream is read inside the runnable, so the disk write runs on a
                    // pool thread rather than on the thread that delivered the callback, and the
                    // listener is called from that pool thread.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // writeInputStreamToDisk returns false when the write fails, and the
                            // database step is then skipped.
                            if (FileUtils.writeInputStreamToDisk(fileDownAndSaveBean.getSave_path(), fileDownAndSaveBean.getFile_name() + ".txt", responseBody.byteStream())) {
                                LogUtil.e("httpAPI", "61文件写入SD卡成功-->" + fileDownAndSaveBean.getSave_path());
                                // The date is recorded only after the file is on disk, so a
                                // recorded date implies a written file.
                                if (DataUtil.save61TBDown(recordDate)) {
                                    netWorkBack(0, true, 40);
                                } else {
                                    netWorkBack(-1, true, 40);
                                    LogUtil.e("httpAPI", "61存数据SD卡失败11-->" + fileDownAndSaveBean.getSave_path());
                                }
                            } else {
                                LogUtil.e("httpAPI", "61文件写入SD卡失败-->" + fileDownAndSaveBean.getSave_path());
                                netWorkBack(-1, true, 40);
                            }
                        }
                    });
                } else {
                    // HTTP status or -1 as in the URL step, but reported under type 40.
                    netWorkBack(response == null ? -1 : response.code(), true, 40);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("httpAPI", "61文件下载--response onFailure");
                netWorkBack(-1, true, 40);
            }
        });
    }

    /*********
     * gps文件下载，保存到sd卡
     */
    public void setGpsFile(final String gps_url, final int sport_type, final long run_time) {
        // Same lazy pool creation as downloadFileAndSave, since this public method may run first.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2);
        }
        // Unlike the 61 download, no URL lookup precedes this call; the caller passes the final
        // URL.
        Call<ResponseBody> call = APIFactory.getInstance().downLoadFile(gps_url, "identity");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    final ResponseBody responseBody = response.body();
                    LogUtil.e("httpAPI", "61文件下载成功--> " + responseBody.toString());
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The file is named after run_time, e.g. 1000 gives "1000_gps.txt", so
                            // a later download for the same run_time targets the same name.
                            if (FileUtils.writeInputStreamToDisk("/Zeroner/zeroner_5_0/gps/", run_time + "_gps.txt", responseBody.byteStream())) {
                                LogUtil.e("httpAPI", "gps写入SD卡成功-->");
                                // The same full path, together with run_time and sport_type, is
                                // stored through DataUtil so the record points at the file just
                                // written.
                                if (DataUtil.saveGpsTBDown("/Zeroner/zeroner_5_0/gps/" + run_time + "_gps.txt", run_time, sport_type)) {
                                    // Reports under type 40, the same type as the 61 file
                                    // download, so the listener cannot tell the two apart by type.
                                    netWorkBack(0, true, 40);
                                } else {
                                    netWorkBack(-1, true, 40);
                                    LogUtil.e("httpAPI", "gps存数据SD卡失败11-->");
                                }
                            } else {
                                LogUtil.e("httpAPI", "gps文件写入SD卡失败-->");
                                netWorkBack(-1, true, 40);
                            }
                        }
                    });
                } else {
                    netWorkBack(response == null ? -1 : response.code(), true, 40);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure reports -1 without logging, unlike the other methods.
                netWorkBack(-1, true, 40);
            }
        });
    }

    public void deleteAllCall() {
    }

    /**
     * Fetches one day of fatigue data for the uid, with the day formatted by
     * DataTimeUtils.getYyyy_MM_dd from time. Each daily entry is upserted into TB_fatigue_history,
     * and then the retCode is reported under type 23.
     */
    public void getFatigueNet(long uid, long time) {
        // The dialog is shown as in postDownWork; this method is public and is not routed through
        // the type switch.
        try {
            if (isShow && loadingDialog != null) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<FatigueRetCode> call = APIFactory.getInstance().getFatigueData(uid, 10, DataTimeUtils.getYyyy_MM_dd(time));
        call.enqueue(new Callback<FatigueRetCode>() {
            @Override
            public void onResponse(Call<FatigueRetCode> call, Response<FatigueRetCode> response) {
                if (response != null && response.body() != null) {
                    if (response.body().getRetCode() == 0) {
                        FatigueRetCode.FatigueDaily fatigueDaily = response.body().getData();
                        Gson gson = new Gson();
                        // Each FatigueNet entry becomes one table row.
                        for (FatigueNet net : fatigueDaily.getDailyData()) {
                            int recodeTime = net.getRecordDate();
                            TB_fatigue_history tb_fatigue_history = new TB_fatigue_history();
                            tb_fatigue_history.setUid(fatigueDaily.getUid());
                            tb_fatigue_history.setData_from(net.getData_from());
                            // The integer record date is stored twice: as text in date, and
                            // converted by Util.dateStr2Stamp into the numeric time used by
                            // upFatigueNet's range update.
                            tb_fatigue_history.setDate(String.valueOf(recodeTime));
                            tb_fatigue_history.setTime(Util.dateStr2Stamp(String.valueOf(recodeTime)));
                            // The per-entry fatigue values are serialised to a JSON string with
                            // Gson and kept in one column.
                            tb_fatigue_history.setDetail(gson.toJson(net.getFatigues()));
                            // Rows that come from the server are marked uploaded, so
                            // upFatigueNet's flagging does not need to cover them.
                            tb_fatigue_history.setUpload(1);
                            // The upsert key is uid, date and data_from, so downloading the same
                            // day again replaces the row rather than adding a duplicate.
                            tb_fatigue_history.saveOrUpdate("uid=? and date=? and data_from=?", "" + fatigueDaily.getUid(), String.valueOf(recodeTime), net.getData_from());
                        }
                    }
                    // Reached for any parsed body, so a nonzero retCode is reported as is, after
                    // nothing was stored.
                    netWorkBack(response.body().getRetCode(), 23);
                } else {
                    // A missing body and a transport failure both report -1 under type 23.
                    netWorkBack(-1, 23);
                }
            }

            @Override
            public void onFailure(Call<FatigueRetCode> call, Throwable t) {
                netWorkBack(-1, 23);
            }
        });
    }

    /**
     * Sends fatigue data with no dialog and no listener callback; the only effect is marking local
     * rows as uploaded when the server accepts them.
     */
    public void upFatigueNet(FatigueSend send, final long date) {

        Call<RetCode> call = APIFactory.getInstance().sendFatigue(send);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                // Rows are marked uploaded only when the parsed body has retCode 0.
                if (response != null && response.body() != null && response.body().getRetCode() == 0) {
                    ContentValues values = new ContentValues();
                    values.put("upload", 1);
                    // The condition time > date - 1 selects every row of that uid with a time at
                    // or after date. For example, with date 1000 it matches times 1000 and above,
                    // so rows later than the sent day are marked as well.
                    DataSupport.updateAll(TB_fatigue_history.class, values, "uid=? and time>?", "" + send.getUid(), "" + (date - 1));
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
            }
        });
    }
}
