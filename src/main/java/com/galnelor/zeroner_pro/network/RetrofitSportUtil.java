/*
 * Sends health records (sleep, heart rate, hourly heart rate, weight, sport, steps) and the
 * personal goal to the server through Retrofit calls from APIFactory, and stores downloaded
 * records through DataUtil. Callers choose a request by an integer command in postNetWork or
 * postDownWork. Each case casts the map's "body" entry to the matching request type and hands it
 * to one private upload or download method. Most of those methods first register their Call under
 * a tag in the static call_map, which all instances share, so a second request with the same tag
 * is refused while the first is pending. They remove the tag when the reply or failure arrives.
 * Results go through netWorkBack, which passes the server's retCode, or 100 for a missing body, a
 * network failure or a refused duplicate, to the optional listener and may close the loading
 * dialog.
 */
package com.galnelor.zeroner_pro.network;

import android.content.ContentValues;
import android.content.Context;

import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.HeartDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.HeartHoursNewDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.RetCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.SleepDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.SportDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.WalkDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.WeightDownCode;
import com.galnelor.zeroner_pro.moldel.retrofit_send.GoalSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.HeartHoursSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.HeartUpSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SleepUpNewSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SportDownSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SportUpSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.WalkUpSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.WeightUpSend;
import com.galnelor.zeroner_pro.network.goal.GoalResp;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.widgets.dialog.LoadingDialog;
import com.library.KLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitSportUtil {
    /**
     * Used only to build the LoadingDialog in the four-argument constructor; the single-argument
     * constructor stores it but creates no dialog, so it has no other use in this class.
     */
    private Context mContext;
    /**
     * When true, the dispatch methods show the dialog before a request and netWorkBack closes it
     * afterwards; every constructor except the four-argument one leaves it false.
     */
    private boolean isShow;
    /**
     * Non-null only when built by the four-argument constructor, so with any other constructor
     * every show and dismiss call in this class is skipped.
     */
    private LoadingDialog loadingDialog;
    /**
     * Pending requests keyed by tag, static so duplicates are detected across all instances; it is
     * a plain HashMap, so every access in this class goes through synchronized (call_map).
     */
    static Map<String, Call> call_map = new HashMap<>();

    /**
     * Receives one code per finished request: the server's retCode, where the callbacks below
     * treat 0 as success, or 100 when the body is missing, the call fails or the tag is already
     * pending.
     */
    public interface onWorkEndListener {
        void onNetWorkEnd(int code);
    }

    /**
     * Optional; when null, results are only logged, and downloaded data is still stored through
     * DataUtil.
     */
    private onWorkEndListener workEndListener;

    /**
     * Leaves context, listener and dialog null and isShow false, so requests run silently and only
     * their effects through DataUtil and UserConfig remain.
     */
    public RetrofitSportUtil() {
    }

    public RetrofitSportUtil(Context context) {
        mContext = context;
        isShow = false;
    }

    /**
     * Listener-only variant; no dialog is created, so netWorkBack only calls the listener.
     */
    public RetrofitSportUtil(onWorkEndListener workEndListener) {
        this.workEndListener = workEndListener;
        this.isShow = false;
    }

    public RetrofitSportUtil(Context context, onWorkEndListener workEndListener, boolean isShow) {
        this.mContext = context;
        this.workEndListener = workEndListener;
        this.isShow = isShow;
        // Created here whatever isShow is; with isShow false this class never shows it, but
        // dissMissDialog can still dismiss it.
        loadingDialog = new LoadingDialog(mContext);
    }

    /**
     * 回调请求结果并关闭加载框
     *
     * @param code
     */
    private void netWorkBack(int code) {
        // The listener runs before the dialog is closed, and callers remove their tag from
        // call_map only after this returns, so a same-tag request started from inside onNetWorkEnd
        // is refused with 100.
        if (workEndListener != null) {
            workEndListener.onNetWorkEnd(code);
        }
        // Closed only when this instance is the one that shows it, so an instance built with
        // isShow false leaves the dialog alone.
        if (isShow && loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    //回调请求结果，miss为true时才关闭加载框
    private void netWorkBack(int code, boolean miss) {
        // The heart, hourly heart and sport downloads call this with miss false after a reply, so
        // the dialog stays open for them; their null-body and failure paths use the one-argument
        // form and do close it.
        if (workEndListener != null) {
            workEndListener.onNetWorkEnd(code);
        }
        // Both miss and isShow must be true; with miss false the dialog stays until another
        // netWorkBack call or dissMissDialog closes it.
        if (miss && loadingDialog != null) {
            if (isShow) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 手动关闭加载数据
     */
    public void dissMissDialog() {
        // Ignores isShow, unlike netWorkBack, so it closes the dialog whenever one exists; this is
        // how a caller closes a dialog left open by netWorkBack(code, false).
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 下载最近7天的单个数据
     *
     * @param iCmd 12:睡眠数据，14:心率数据，16：分时心率数据，18:体重数据，20：运动数据，22:步数
     * @param uid  用户id
     * @param flag 请求标记前缀
     */
    public void postDownWork(int iCmd, long uid, String flag) {
        // Shown before anything else; an iCmd outside the six cases below sends nothing and calls
        // no netWorkBack, so a shown dialog then stays open until dissMissDialog.
        if (isShow && loadingDialog != null) {
            loadingDialog.show();
        }
        // The request passes through the map only to reuse the same casts as postNetWork; each
        // case reads back the one SportDownSend stored under "body".
        HashMap<String, Object> map = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        // Start date is the current day minus seven days, formatted as eight digits in yyyyMMdd
        // order using the default time zone.
        calendar.add(Calendar.DAY_OF_MONTH, -7);//日期往前移7天
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String st = format.format(calendar.getTime());
        // One SportDownSend serves every data type, so all six downloads ask from the same start
        // date with the same 8; only uid comes from the caller.
        SportDownSend sportDownSend = new SportDownSend(uid, 8, st);
        map.put("body", sportDownSend);
        // flag becomes the prefix of the call_map tag where the download registers one, e.g. flag
        // "A" with 12 registers "AdownloadSleepData"; 14, 16 and 20 go to downloads that never
        // register a tag, so flag has no effect on them.
        switch (iCmd) {
            case 12:
                downloadSleepData((SportDownSend) map.get("body"), flag);
                break;
            case 14:
                downloadHeartData((SportDownSend) map.get("body"), flag);
                break;
            case 16:
                downloadHeartHoursData((SportDownSend) map.get("body"), flag);
                break;
            case 18:
                downloadWeightData((SportDownSend) map.get("body"), flag);
                break;
            case 20:
                downloadSportData((SportDownSend) map.get("body"), flag);
                break;
            case 22:
                downloadWalkData((SportDownSend) map.get("body"), flag);
                break;

        }
    }

    /**
     * 同步单个数据
     *
     * @param iCmd 11,12:睡眠数据，13,14:心率数据，15,16：分时心率数据，17,18:体重数据，19,20：运动数据，21,22:步数，35,36:目标信息
     * @param map  参数内容，有些参数内容为null
     */
    public void postNetWork(int iCmd, HashMap<String, Object> map) {
        // Shown before dispatch; an iCmd with no case below does nothing more, leaving a shown
        // dialog open and the listener uncalled.
        if (isShow && loadingDialog != null) {
            loadingDialog.show();
        }
        // Odd codes upload and even codes download, and every case passes an empty flag, so tags
        // are bare method names such as "uploadSleepData". A body of the wrong type throws
        // ClassCastException here before any request; a missing "body" key yields null, which is
        // passed on unchanged.
        switch (iCmd) {
            case 11:
                uploadSleepData((SleepUpNewSend) map.get("body"), "");
                break;
            case 12:
                downloadSleepData((SportDownSend) map.get("body"), "");
                break;
            case 13:
                uploadHeartData((HeartUpSend) map.get("body"), "");
                break;
            case 14:
                downloadHeartData((SportDownSend) map.get("body"), "");
                break;
            case 15:
                uploadHeartHoursData((HeartHoursSend) map.get("body"), "");
                break;

            case 16:
                downloadHeartHoursData((SportDownSend) map.get("body"), "");
                break;
            case 17:
                uploadWeightData((WeightUpSend) map.get("body"), "");
                break;
            case 18:
                downloadWeightData((SportDownSend) map.get("body"), "");
                break;
            case 19:
                uploadSportData((SportUpSend) map.get("body"), "");
                break;
            case 20:
                downloadSportData((SportDownSend) map.get("body"), "");
                break;
            case 21:
                uploadWalkData((WalkUpSend) map.get("body"));
                break;
            case 22:
                downloadWalkData((SportDownSend) map.get("body"), "");
                break;
            // 35 and 36 exist only in this overload; 36 ignores the map and reads the uid from
            // UserConfig.
            case 35:
                uploadGoal((GoalSend) map.get("body"));
                break;
            case 36:
                getGoal();
                break;
        }
    }

    /**
     * 同步单个数据
     *
     * @param iCmd 11,12:睡眠数据，13,14:心率数据，15,16：分时心率数据，17,18:体重数据，19,20：运动数据，21,22:步数
     * @param map  参数内容，有些参数内容为null
     * @param flag 请求标记前缀
     */
    public void postNetWork(int iCmd, HashMap<String, Object> map, String flag) {
        // Same dispatch as the overload above but with the caller's flag as tag prefix, so two
        // callers with different flags can run the same kind of request at once; this overload has
        // no goal codes, so 35 and 36 do nothing here.
        if (isShow && loadingDialog != null) {
            loadingDialog.show();
        }
        switch (iCmd) {
            case 11:
                uploadSleepData((SleepUpNewSend) map.get("body"), flag);
                break;
            case 12:
                downloadSleepData((SportDownSend) map.get("body"), flag);
                break;
            case 13:
                uploadHeartData((HeartUpSend) map.get("body"), flag);
                break;
            case 14:
                downloadHeartData((SportDownSend) map.get("body"), flag);
                break;
            case 15:
                uploadHeartHoursData((HeartHoursSend) map.get("body"), flag);
                break;

            case 16:
                downloadHeartHoursData((SportDownSend) map.get("body"), flag);
                break;
            case 17:
                uploadWeightData((WeightUpSend) map.get("body"), flag);
                break;
            case 18:
                downloadWeightData((SportDownSend) map.get("body"), flag);
                break;
            case 19:
                uploadSportData((SportUpSend) map.get("body"), flag);
                break;
            case 20:
                downloadSportData((SportDownSend) map.get("body"), flag);
                break;
            case 21:
                // uploadWalkData takes no flag, so its tag is always "uploadWalkData" and only one
                // walk upload can be pending across all flags and instances.
                uploadWalkData((WalkUpSend) map.get("body"));
                break;
            case 22:
                downloadWalkData((SportDownSend) map.get("body"), flag);
                break;
        }
    }

    /**
     * 下载目标
     */
    private void getGoal() {
        // Not registered in call_map, so repeated calls each go out and none can be cancelled
        // through cancle.
        Call<GoalResp> call = APIFactory.getInstance().getGoal(UserConfig.getInstance().getNewUID());
        call.enqueue(new Callback<GoalResp>() {
            @Override
            public void onResponse(Call<GoalResp> call, Response<GoalResp> response) {
                // Any exception in this block, including from the storage steps, is only printed,
                // and netWorkBack is then not reached, so the listener gets no code and a shown
                // dialog stays open.
                try {
                    GoalResp resp = response.body();
                    if (response != null && response.body() != null) {
                        // GoalResp is used through its RetCode supertype for the status check,
                        // while resp supplies the goal fields.
                        RetCode resultCode = response.body();
                        if (resultCode.getRetCode() == 0) {
                            LogUtil.d("httpAPI", "个人目标下载--成功");
                            // On success the target weight and step count are written both to
                            // UserConfig, which is then saved, and to the user profile table.
                            UserConfig.getInstance().setTargetWeight2(resp.getTarget_weight());
                            UserConfig.getInstance().setTaget_step(String.valueOf(resp.getTarget_step()));
                            UserConfig.getInstance().save();
                            ContentValues values = new ContentValues();
                            values.put("target_weight", "" + resp.getTarget_weight());
                            values.put("target_step", "" + resp.getTarget_step());
                            // LitePal's updateAll writes the values, as strings, to every
                            // TB_UserProfile row whose uid equals the current UID; it creates no
                            // row when none matches.
                            DataSupport.updateAll(TB_UserProfile.class, values, "uid=?", "" + UserConfig.getInstance().getNewUID());
                        } else {
                            LogUtil.d("httpAPI", "个人目标下载--失败--" + resultCode.getRetCode());
                        }
                        // A non-zero retCode reaches the listener unchanged and nothing is stored
                        // for it.
                        netWorkBack(resultCode.getRetCode());
                    } else {
                        // Retrofit returns a null body for a non-2xx reply, so such replies end
                        // here with 100 too, as in every callback in this class.
                        netWorkBack(100);
                        LogUtil.d("httpAPI", "个人目标下载成功--response is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GoalResp> call, Throwable t) {
                netWorkBack(100);
                LogUtil.d("httpAPI", "个人目标上传--response is onFailure");
            }
        });
    }

    /**
     * 上传目标信息
     */
    private void uploadGoal(GoalSend goalSend) {
        // Also enqueued without putCall; removeCall("upGoalData") below only drops a key exactly
        // equal to that string and otherwise returns false.
        Call<RetCode> call = APIFactory.getInstance().upGoalData(goalSend);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response != null && response.body() != null) {
                    RetCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        LogUtil.d("httpAPI", "个人目标上传--成功");
                    } else {
                        LogUtil.d("httpAPI", "个人目标上传--失败--" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode());
                    removeCall("upGoalData");
                } else {
                    netWorkBack(100);
                    LogUtil.d("httpAPI", "个人目标上传成功--response is null");
                    removeCall("upGoalData");
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                netWorkBack(100);
                LogUtil.d("httpAPI", "个人目标上传--response is onFailure");
                removeCall("upGoalData");
            }
        });
    }

    /**
     * 下载睡眠数据
     *
     * @param downSend
     */
    private void downloadSleepData(SportDownSend downSend, String flag) {
        // Tag is flag plus the method name, e.g. flag "" gives "downloadSleepData" and flag "A"
        // gives "AdownloadSleepData"; a null flag gives "nulldownloadSleepData" by string
        // concatenation.
        Call<SleepDownCode> call = APIFactory.getInstance().downSleepData(downSend);
        // If a request with the same tag is still pending, this call is not enqueued and the
        // listener receives 100.
        if (putCall(flag + "downloadSleepData", call)) {
            call.enqueue(new Callback<SleepDownCode>() {
                @Override
                public void onResponse(Call<SleepDownCode> call, Response<SleepDownCode> response) {
                    if (response != null && response.body() != null) {
                        SleepDownCode resultCode = response.body();
                        if (resultCode.getRetCode() == 0) {
                            LogUtil.d("httpAPI", "睡眠数据下载--成功");
                            // saveTBDownload is given the command code of this download, 12; the
                            // heart, hourly heart, weight and sport downloads pass 14, 16, 18 and
                            // 20 the same way, and the step download passes none.
                            DataUtil.downloadSleepData(resultCode);
                            // Sleep records its download marker only when the data was stored.
                            DataUtil.saveTBDownload(12);
                        } else {
                            LogUtil.d("httpAPI", "睡眠数据下载--失败--" + resultCode.getRetCode());
                        }
                        netWorkBack(resultCode.getRetCode());
                        removeCall(flag + "downloadSleepData");
                    } else {
                        netWorkBack(100);
                        LogUtil.d("httpAPI", "睡眠数据下载--response is null");
                        removeCall(flag + "downloadSleepData");
                    }
                }

                @Override
                public void onFailure(Call<SleepDownCode> call, Throwable t) {
                    netWorkBack(100);
                    LogUtil.d("httpAPI", "睡眠数据下载--response is onFailure");
                    removeCall(flag + "downloadSleepData");
                }
            });
        } else {
            netWorkBack(100);
        }

    }

    /**
     * 上传睡眠数据
     *
     * @param sleepUpSend
     */
    private void uploadSleepData(SleepUpNewSend sleepUpSend, String flag) {
        // The tag ends in "uploadSleepData", distinct from the download's, so a sleep upload and a
        // sleep download can be pending together.
        Call<RetCode> call = APIFactory.getInstance().UpSleepData(sleepUpSend);
        if (putCall(flag + "uploadSleepData", call)) {
            call.enqueue(new Callback<RetCode>() {
                @Override
                public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                    if (response != null && response.body() != null) {
                        RetCode resultCode = response.body();
                        // updateSleepFlag is called only for retCode 0; a failed, empty or refused
                        // upload leaves DataUtil untouched by this method.
                        if (resultCode.getRetCode() == 0) {
                            //更新flag
                            DataUtil.updateSleepFlag();
                            LogUtil.d("httpAPI", "睡眠数据上传--成功");
                        } else {
                            LogUtil.d("httpAPI", "睡眠数据上传--失败--" + resultCode.getRetCode());
                        }
                        netWorkBack(resultCode.getRetCode());
                        removeCall(flag + "uploadSleepData");
                    } else {
                        netWorkBack(100);
                        LogUtil.d("httpAPI", "睡眠数据上传--response is null");
                        removeCall(flag + "uploadSleepData");
                    }
                }

                @Override
                public void onFailure(Call<RetCode> call, Throwable t) {
                    LogUtil.d("httpAPI", "睡眠数据上传--response is onFailure");
                    netWorkBack(100);
                    removeCall(flag + "uploadSleepData");
                }
            });
        } else {
            // A refused duplicate reports 100, the same code as a network failure, so the listener
            // cannot tell the two apart.
            netWorkBack(100);
        }

    }

    /**
     * 下载心率数据
     *
     * @param downSend
     */
    private void downloadHeartData(SportDownSend downSend, String flag) {
        // Enqueued without putCall, so concurrent heart downloads are not deduplicated and flag is
        // unused; removeCall("downloadHeartData") below only removes a key equal to that exact
        // string.
        Call<HeartDownCode> call = APIFactory.getInstance().downHeartData(downSend);
        call.enqueue(new Callback<HeartDownCode>() {
            @Override
            public void onResponse(Call<HeartDownCode> call, Response<HeartDownCode> response) {
                if (response != null && response.body() != null) {
                    HeartDownCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        DataUtil.downloadTBHeart(resultCode);
                        // Marker 14 is saved only for a zero retCode, after the records have been
                        // stored.
                        DataUtil.saveTBDownload(14);
                        LogUtil.d("httpAPI", "心率数据下载--成功");
                    } else {
                        LogUtil.d("httpAPI", "心率数据下载--失败--" + resultCode.getRetCode());
                    }
                    // miss false keeps the dialog open after a reply, unlike the null-body and
                    // failure paths below, which close it.
                    netWorkBack(resultCode.getRetCode(), false);
                    removeCall("downloadHeartData");
                } else {
                    netWorkBack(100);
                    LogUtil.d("httpAPI", "心率数据下载--response is null");
                    removeCall("downloadHeartData");
                }
            }

            @Override
            public void onFailure(Call<HeartDownCode> call, Throwable t) {
                LogUtil.d("httpAPI", "心率数据下载--response is onFailure");
                netWorkBack(100);
                removeCall("downloadHeartData");
            }
        });
    }

    /**
     * 上传心率数据
     *
     * @param heartUpSend
     */
    private void uploadHeartData(HeartUpSend heartUpSend, String flag) {
        // Tag is flag + "uploadHeartData"; success calls updateHeart51Flag, a different DataUtil
        // method from the updateHeart53Flag used by the hourly upload.
        Call<RetCode> call = APIFactory.getInstance().UpHeartData(heartUpSend);
        if (putCall(flag + "uploadHeartData", call)) {
            call.enqueue(new Callback<RetCode>() {
                @Override
                public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                    if (response != null && response.body() != null) {
                        RetCode resultCode = response.body();
                        if (resultCode.getRetCode() == 0) {
                            //更新flag
                            DataUtil.updateHeart51Flag();
                            LogUtil.d("httpAPI", "心率数据上传--成功");
                        } else {
                            LogUtil.d("httpAPI", "心率数据上传--失败--" + resultCode.getRetCode());
                        }
                        netWorkBack(resultCode.getRetCode());
                        removeCall(flag + "uploadHeartData");
                    } else {
                        netWorkBack(100);
                        LogUtil.d("httpAPI", "心率数据上传--response is null");
                        removeCall(flag + "uploadHeartData");
                    }
                }

                @Override
                public void onFailure(Call<RetCode> call, Throwable t) {
                    LogUtil.d("httpAPI", "心率数据上传--response is onFailure");
                    netWorkBack(100);
                    removeCall(flag + "uploadHeartData");
                }
            });
        } else {
            netWorkBack(100);
        }
    }

    /**
     * 分时心率下载
     *
     * @param downSend
     */
    private void downloadHeartHoursData(SportDownSend downSend, String flag) {
        // Works like downloadHeartData: no putCall, flag unused, and a reply leaves the dialog
        // open through netWorkBack(code, false).
        Call<HeartHoursNewDownCode> call = APIFactory.getInstance().downHeartHoursData(downSend);
        call.enqueue(new Callback<HeartHoursNewDownCode>() {
            @Override
            public void onResponse(Call<HeartHoursNewDownCode> call, Response<HeartHoursNewDownCode> response) {
                if (response != null && response.body() != null) {
                    HeartHoursNewDownCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        DataUtil.downloadTBHeartHour(resultCode);
                        // 16 is the same code that selects this download in postDownWork and
                        // postNetWork.
                        DataUtil.saveTBDownload(16);
                        LogUtil.d("httpAPI", "分时心率数据下载--成功");
                    } else {
                        LogUtil.d("httpAPI", "分时心率数据下载--失败--" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), false);
                    removeCall("downloadHeartHoursData");
                } else {
                    netWorkBack(100);
                    LogUtil.d("httpAPI", "分时心率数据下载--response is null");
                    removeCall("downloadHeartHoursData");
                }
            }

            @Override
            public void onFailure(Call<HeartHoursNewDownCode> call, Throwable t) {
                LogUtil.d("httpAPI", "分时心率数据下载--response is onFailure");
                netWorkBack(100);
                removeCall("downloadHeartHoursData");
            }
        });
    }

    /**
     * 上传分时心率数据
     *
     * @param heartHoursSend
     */
    private void uploadHeartHoursData(HeartHoursSend heartHoursSend, String flag) {
        // Its log lines match uploadHeartData's word for word; the tag flag +
        // "uploadHeartHoursData" and the flag method called on success are what differ.
        Call<RetCode> call = APIFactory.getInstance().UpHeartHoursData(heartHoursSend);
        if (putCall(flag + "uploadHeartHoursData", call)) {
            call.enqueue(new Callback<RetCode>() {
                @Override
                public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                    if (response != null && response.body() != null) {
                        RetCode resultCode = response.body();
                        if (resultCode.getRetCode() == 0) {
                            //更新flag
                            DataUtil.updateHeart53Flag();
                            LogUtil.d("httpAPI", "心率数据上传--成功");
                        } else {
                            LogUtil.d("httpAPI", "心率数据上传--失败--" + resultCode.getRetCode());
                        }
                        netWorkBack(resultCode.getRetCode());
                        removeCall(flag + "uploadHeartHoursData");
                    } else {
                        netWorkBack(100);
                        LogUtil.d("httpAPI", "心率数据上传--response is null");
                        removeCall(flag + "uploadHeartHoursData");
                    }
                }

                @Override
                public void onFailure(Call<RetCode> call, Throwable t) {
                    LogUtil.d("httpAPI", "心率数据上传--response is onFailure");
                    netWorkBack(100);
                    removeCall(flag + "uploadHeartHoursData");
                }
            });
        } else {
            netWorkBack(100);
        }
    }

    /**
     * 体重下载
     *
     * @param downSend
     */
    private void downloadWeightData(SportDownSend downSend, String flag) {
        // Unlike the heart and sport downloads, this one registers its tag and closes the dialog
        // on a reply, since it uses the one-argument netWorkBack.
        Call<WeightDownCode> call = APIFactory.getInstance().downWeightData(downSend);
        if (putCall(flag + "downloadWeightData", call)) {
            call.enqueue(new Callback<WeightDownCode>() {
                @Override
                public void onResponse(Call<WeightDownCode> call, Response<WeightDownCode> response) {
                    if (response != null && response.body() != null) {
                        WeightDownCode resultCode = response.body();
                        // The success path writes no log line, unlike the other downloads; only
                        // failures are logged.
                        if (resultCode.getRetCode() == 0) {
                            DataUtil.downloadTBWeight(resultCode);
                            DataUtil.saveTBDownload(18);
                        } else {
                            LogUtil.d("httpAPI", "体重数据下载--失败--" + resultCode.getRetCode());
                        }
                        netWorkBack(resultCode.getRetCode());
                        removeCall(flag + "downloadWeightData");
                    } else {
                        netWorkBack(100);
                        LogUtil.d("httpAPI", "体重数据下载--response is null");
                        removeCall(flag + "downloadWeightData");
                    }
                }

                @Override
                public void onFailure(Call<WeightDownCode> call, Throwable t) {
                    LogUtil.d("httpAPI", "体重数据下载--response is onFailure");
                    netWorkBack(100);
                    removeCall(flag + "downloadWeightData");
                }
            });
        } else {
            netWorkBack(100);
        }
    }

    /**
     * 体重上传
     *
     * @param weightData
     */
    private void uploadWeightData(WeightUpSend weightData, String flag) {
        // A successful upload calls no DataUtil method, so nothing local changes; only the
        // listener and the log see the result.
        Call<RetCode> call = APIFactory.getInstance().UpWeightData(weightData);
        if (putCall(flag + "uploadWeightData", call)) {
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
                        netWorkBack(resultCode.getRetCode());
                        removeCall(flag + "uploadWeightData");
                    } else {
                        netWorkBack(100);
                        LogUtil.d("httpAPI", "体重数据上传--response is null");
                        removeCall(flag + "uploadWeightData");
                    }
                }

                @Override
                public void onFailure(Call<RetCode> call, Throwable t) {
                    LogUtil.d("httpAPI", "体重数据上传--response is onFailure");
                    netWorkBack(100);
                    removeCall(flag + "uploadWeightData");
                }
            });
        } else {
            netWorkBack(100);
        }
    }

    /**
     * 下载运动数据
     *
     * @param downSend
     */
    private void downloadSportData(SportDownSend downSend, String flag) {
        // No putCall and flag unused, as in the heart downloads; marker 20 is saved on success and
        // the dialog stays open after a reply.
        Call<SportDownCode> call = APIFactory.getInstance().downSportData(downSend);
        call.enqueue(new Callback<SportDownCode>() {
            @Override
            public void onResponse(Call<SportDownCode> call, Response<SportDownCode> response) {
                if (response != null && response.body() != null) {
                    SportDownCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        DataUtil.downloadTBSport(resultCode);
                        DataUtil.saveTBDownload(20);
                        LogUtil.d("httpAPI", "运动数据下载--成功");
                    } else {
                        LogUtil.d("httpAPI", "运动数据下载--失败--" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), false);
                    removeCall("downloadSportData");
                } else {
                    netWorkBack(100);
                    LogUtil.d("httpAPI", "运动数据下载--response is null");
                    removeCall("downloadSportData");
                }
            }

            @Override
            public void onFailure(Call<SportDownCode> call, Throwable t) {
                LogUtil.d("httpAPI", "运动数据下载--response is onFailure");
                netWorkBack(100);
                removeCall("downloadSportData");
            }
        });
    }

    /**
     * 上传运动
     *
     * @param sportData
     */
    private void uploadSportData(SportUpSend sportData, String flag) {
        // Tag is flag + "uploadSportData"; DataUtil.updateSportFlag is called only when retCode is
        // 0.
        Call<RetCode> call = APIFactory.getInstance().UpSportData(sportData);
        if (putCall(flag + "uploadSportData", call)) {
            call.enqueue(new Callback<RetCode>() {
                @Override
                public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                    if (response != null && response.body() != null) {
                        RetCode resultCode = response.body();
                        if (resultCode.getRetCode() == 0) {
                            DataUtil.updateSportFlag();
                            LogUtil.d("httpAPI", "运动数据上传--成功");
                        } else {
                            LogUtil.d("httpAPI", "运动数据上传--失败--" + resultCode.getRetCode());
                        }
                        netWorkBack(resultCode.getRetCode());
                        removeCall(flag + "uploadSportData");
                    } else {
                        netWorkBack(100);
                        LogUtil.d("httpAPI", "运动数据上传--response is null");
                        removeCall(flag + "uploadSportData");
                    }
                }

                @Override
                public void onFailure(Call<RetCode> call, Throwable t) {
                    LogUtil.d("httpAPI", "运动数据上传--response is onFailure");
                    netWorkBack(100);
                    removeCall(flag + "uploadSportData");
                }
            });
        } else {
            netWorkBack(100);
        }
    }

    /**
     * 步数下载
     *
     * @param downSend
     */
    private void downloadWalkData(SportDownSend downSend, String flag) {
        // Registers flag + "downloadWalkData" and, unlike the other downloads, saves no download
        // marker on success; the dialog is closed on every outcome.
        Call<WalkDownCode> call = APIFactory.getInstance().downWalkData(downSend);
        if (putCall(flag + "downloadWalkData", call)) {
            call.enqueue(new Callback<WalkDownCode>() {
                @Override
                public void onResponse(Call<WalkDownCode> call, Response<WalkDownCode> response) {
                    if (response != null && response.body() != null) {
                        WalkDownCode resultCode = response.body();
                        if (resultCode.getRetCode() == 0) {
                            DataUtil.downloadTBWalk(resultCode);
                            LogUtil.d("httpAPI", "步数数据下载--成功");
                        } else {
                            LogUtil.d("httpAPI", "步数数据下载--失败--" + resultCode.getRetCode());
                        }
                        netWorkBack(resultCode.getRetCode());
                        removeCall(flag + "downloadWalkData");
                    } else {
                        netWorkBack(100);
                        LogUtil.d("httpAPI", "步数数据下载--response is null");
                        removeCall(flag + "downloadWalkData");
                    }
                }

                @Override
                public void onFailure(Call<WalkDownCode> call, Throwable t) {
                    LogUtil.d("httpAPI", "步数数据下载--response is onFailure");
                    netWorkBack(100);
                    removeCall(flag + "downloadWalkData");
                }
            });
        } else {
            netWorkBack(100);
        }

    }

    /**
     * 上传步数
     *
     * @param walkData
     */
    private void uploadWalkData(WalkUpSend walkData) {
        // The tag carries no flag prefix, so one pending walk upload blocks every other walk
        // upload from any instance until its reply or failure removes the tag.
        Call<RetCode> call = APIFactory.getInstance().UpWalkData(walkData);
        if (putCall("uploadWalkData", call)) {
            call.enqueue(new Callback<RetCode>() {
                @Override
                public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                    if (response != null && response.body() != null) {
                        RetCode resultCode = response.body();
                        if (resultCode.getRetCode() == 0) {
                            // changeWalkFlag runs only for retCode 0.
                            DataUtil.changeWalkFlag();
                            LogUtil.d("httpAPI", "步数数据上传--成功");
                        } else {
                            LogUtil.d("httpAPI", "步数数据上传--失败--" + resultCode.getRetCode());
                        }
                        netWorkBack(resultCode.getRetCode());
                        removeCall("uploadWalkData");
                    } else {
                        netWorkBack(100);
                        LogUtil.d("httpAPI", "步数数据上传--response is null");
                        removeCall("uploadWalkData");
                    }
                }

                @Override
                public void onFailure(Call<RetCode> call, Throwable t) {
                    LogUtil.d("httpAPI", "步数数据上传--response is onFailure");
                    netWorkBack(100);
                    removeCall("uploadWalkData");
                }
            });
        } else {
            netWorkBack(100);
        }
    }

    /**
     * 取消请求
     *
     * @param tag
     */
    public static synchronized void cancle(String tag) {
        // A null tag does nothing. The method is static and synchronized on the class, and it also
        // locks call_map, the lock that putCall and removeCall use.
        if (tag != null) {
            List<String> list = new ArrayList<>();
            synchronized (call_map) {
                for (String key : call_map.keySet()) {
                    // A key is cancelled when the given tag starts with it, not the reverse:
                    // cancle("AdownloadSleepData") cancels the key "AdownloadSleepData", while
                    // cancle("A") cancels only a key equal to "A".
                    if (tag.startsWith(key)) {
                        Call call = call_map.get(key);
                        // For a call still in flight, Retrofit reports cancellation through
                        // onFailure, so its callback then sends 100 to the listener and calls
                        // removeCall, which finds the key already gone and returns false.
                        call.cancel();
                        list.add(key);
                    }
                }
                // Keys are collected first and removed after the loop, because removing from the
                // HashMap while iterating its keySet would throw ConcurrentModificationException.
                for (String key : list) {
                    call_map.remove(key);
                }
            }
        }
    }

    /**
     * 往请求池放请求
     *
     * @param tag
     * @param call
     */
    public boolean putCall(String tag, Call call) {
        // Returns false for a null tag or a tag already present, and true once the call is stored;
        // the callers here enqueue only on true. They build tags by concatenation, so a tag is
        // never null for them.
        synchronized (call_map) {
            if (tag == null) {
                KLog.e("put call,tag为空");
                return false;
            }
            synchronized (this) {
                // The check and the put run under one lock, so two threads with the same tag
                // cannot both get true.
                if (call_map.containsKey(tag)) {
                    return false;
                }
                call_map.put(tag, call);
                return true;
            }
        }
    }

    /**
     * 从请求池删除请求
     *
     * @param tag
     */
    public boolean removeCall(String tag) {
        // Returns true when a key equal to tag was present and removed; the callbacks in this
        // class ignore the result.
        synchronized (call_map) {
            synchronized (this) {
                // Only a key equal to tag is removed, so removeCall("downloadSleepData") leaves
                // "AdownloadSleepData" in place.
                for (String key : call_map.keySet()) {
                    if (key.equals(tag)) {
                        // Returning right after the remove ends the keySet iteration before the
                        // iterator can detect the change and throw
                        // ConcurrentModificationException.
                        call_map.remove(key);
                        KLog.e("删除----" + tag + "-tag");
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
