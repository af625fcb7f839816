/*
 * Shows a splash screen, runs startup housekeeping and then opens the screen that fits the stored
 * login state. onCreate plays a 500 ms fade-in. When the fade ends, a 1000 ms hold animation
 * starts with myAnimationListener attached. Its start runs initData, which reads the launch intent
 * and queues pending profile and goal uploads. Its end compares the intent's openId and the stored
 * UserConfig and V3_userConfig state to choose sign-in, Login_activity2, profile, goal-setting or
 * main, then finishes this activity. Every decision reads and writes the shared UserConfig
 * singleton, saving after each change.
 */
package com.galnelor.zeroner_pro.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.biz.TB_62_data_biz;
import com.galnelor.zeroner_pro.biz.UserInfoBiz;
import com.galnelor.zeroner_pro.biz.V3SportDataBiz.V3_downSleepData_biz;
import com.galnelor.zeroner_pro.common.UI;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_send.FileDownAndSaveBean;
import com.galnelor.zeroner_pro.moldel.retrofit_send.GoalSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.UserInfoUpdateSend;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.DataUtil;
import com.galnelor.zeroner_pro.network.RetrofitSportUtil;
import com.galnelor.zeroner_pro.network.RetrofitUserUtil;
import com.galnelor.zeroner_pro.receiver.NotificationMonitor;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.util.Util;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.util.XPermissionUtils;
import com.library.KLog;
import com.zeroner.blemidautumn.Constants;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LoadingActivity extends Activity implements Animation.AnimationListener {

    /**
     * Root of the inflated splash layout; the animations run on it, so it must be set before
     * onAnimationEnd runs.
     */
    private View view;
    private Context context;
    SQLiteDatabase db;


    /**
     * Value of the "openid" intent extra, set in initData; null when the activity was launched
     * without it, which sends routing to the non-openId branches.
     */
    private String openId;
    private String token;
    private ImageView startBackground;
    private UserInfoBiz mUserInfoBiz;

    /**
     * When this activity is not the task root, it finishes at once without inflating anything, so
     * no animation or routing happens for that instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {
            finish();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            view = View.inflate(this, R.layout.activity_app_start, null);
            startBackground = (ImageView) view.findViewById(R.id.startBackground);
            context = this;
            setContentView(view);
            // The activity itself is the listener for this fade, so its own onAnimationEnd starts
            // the second, routing stage.
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(500);
            anim.setAnimationListener(this);
            view.startAnimation(anim);
            toggleNotificationListenerService();
            // Runs on every real launch before any routing; the argument 5 is passed straight to
            // the biz method.
            TB_62_data_biz.getInstance().deleteDataBefore(5);
        }
    }

    // Disables and re-enables the notification listener component
    private void toggleNotificationListenerService() {
        ComponentName thisComponent = new ComponentName(this, NotificationMonitor.class);
        PackageManager pm = getPackageManager();
        // DONT_KILL_APP keeps this process running while the component's state flips; the disable
        // must come before the enable so the listener ends up enabled.
        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Drives the second animation: the start hook loads data and the end hook routes. Because
     * initData runs in onAnimationStart, openId and mUserInfoBiz are set before onAnimationEnd
     * reads them.
     */
    private Animation.AnimationListener myAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            initData();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Both branches save UserConfig before navigating, so the flag written here is what
            // the next launch sees.
            if (UserConfig.getInstance().isFirst()) {
                UserConfig.getInstance().setFirstLogin(false);
                UserConfig.getInstance().setConnectOk("YY");
                UserConfig.getInstance().save();
                // The installed version name is compared case-insensitively with the stored one.
                // On any mismatch the saved V3 login is cleared and the user is sent to sign-in,
                // skipping the openId checks.
                if (!Util.getClientVersionName(LoadingActivity.this).equalsIgnoreCase(UserConfig.getInstance().getApp_version())) {
                    V3_userConfig.getInstance().setLoginSuccess(false);
                    V3_userConfig.getInstance().save(LoadingActivity.this);
                    UI.startSignin(LoadingActivity.this);
                    KLog.e("jdoe", "当前版本更新了--" + Util.getClientVersionName(LoadingActivity.this));
                    Log.e("jdoe", "当前版本更新了--" + Util.getClientVersionName(LoadingActivity.this));
                    finish();
                } else {
                    if (Util.getClientVersionName(LoadingActivity.this).equalsIgnoreCase("5.0.1.1")) {
                        // The stored flag makes the table wipe happen once per install of that
                        // version, not on every launch.
                        if (!UserConfig.getInstance().isHas_update_tb_sleep_download_data()) {
                            DataSupport.deleteAll(TB_SLEEP_DOWNLOAD_DATA.class);
                            UserConfig.getInstance().setHas_update_tb_sleep_download_data(true);
                            UserConfig.getInstance().save();
                        }
                    }
                    LogUtil.i("openId=" + openId + "---getQqOpenId=" + UserConfig.getInstance().getQqOpenId());
                    // The order of these checks matters. With openId set and no stored id, the
                    // third test would also pass, because equals(null) is false. The second test
                    // catches that case first and passes flag 3 instead of 2.
                    if (openId != null && UserConfig.getInstance().getQqOpenId() != null && openId.equals(UserConfig.getInstance().getQqOpenId())) {
                        UI.startMain(LoadingActivity.this, 0);
                    } else if (openId != null && UserConfig.getInstance().getQqOpenId() == null) {
                        Intent intent = new Intent(context, Login_activity2.class);
                        intent.putExtra("openIdFlag", 3);
                        startActivity(intent);
                    } else if (openId != null && !openId.equals(UserConfig.getInstance().getQqOpenId())) {
                        Intent intent = new Intent(context, Login_activity2.class);
                        intent.putExtra("openIdFlag", 2);
                        startActivity(intent);
                    } else if (!V3_userConfig.getInstance(context).isLoginSuccess()) {
                        Intent intent = new Intent(context, Login_activity2.class);
                        intent.putExtra("openIdFlag", 3);
                        startActivity(intent);
                    } else {
                        // A logged-in user must have complete profile info first, then a goal,
                        // before reaching main; each early return finishes here to skip the shared
                        // finish below.
                        if (!mUserInfoBiz.hasCompleteSelfInfo()) {
                            UI.startProfile(LoadingActivity.this);
                            finish();
                            return;
                        }
                        if (!mUserInfoBiz.hasCompleteGoal()) {
                            UI.startGoalSet(LoadingActivity.this);
                            finish();
                            return;
                        }
                        UI.startMain(LoadingActivity.this, 0);
                    }
                    finish();
                }
            } else {
                UserConfig.getInstance().setFirstLogin(true);
                UserConfig.getInstance().save();
                try {
                    // Blocks the UI thread for 30 ms between saving the first-login flag and
                    // setting the splash-connect flag; an interruption is only printed.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                UserConfig.getInstance().setSpalistConnect(true);
                if (openId != null && UserConfig.getInstance().getQqOpenId() != null && openId.equals(UserConfig.getInstance().getQqOpenId())) {
                    UI.startMain(LoadingActivity.this, 0);
                } else if (openId != null && UserConfig.getInstance().getQqOpenId() == null) {
                    Intent intent = new Intent(context, Login_activity2.class);
                    intent.putExtra("openIdFlag", 3);
                    startActivity(intent);
                } else if (openId != null && !openId.equals(UserConfig.getInstance().getQqOpenId())) {
                    Intent intent = new Intent(context, Login_activity2.class);
                    intent.putExtra("openIdFlag", 2);
                    startActivity(intent);
                } else {
                    UI.startSignin(LoadingActivity.this);
                }
                finish();
            }
        }
    };


    private RetrofitSportUtil mSportUtil;
    /**
     * Order matters: userUtil and mSportUtil are created before uploadInfo and uploadGoal post
     * through them, so moving those calls earlier would hit null utilities.
     */
    private void initData() {

        UserConfig.getInstance().setIsRequest(1);
        UserConfig.getInstance().save();
        Intent intent = getIntent();
        openId = intent.getStringExtra("openid");
        token = intent.getStringExtra("access_token");
        // A missing "access_token" extra leaves the stored token unchanged instead of clearing it.
        if (token != null) {
            UserConfig.getInstance().setQqToken(token);
            UserConfig.getInstance().save();
        }
        userUtil = new RetrofitUserUtil(this, false);
        userUtil.setWorkEndListener(workEndListenter);
        mSportUtil = new RetrofitSportUtil(this, upGoalEndListenter, false);
        mUserInfoBiz = new UserInfoBiz();
        initDebug();
        getPhone();
        // The profile is re-sent on every launch until workEndListenter records a successful
        // upload; only the first row matching the current uid is used, and nothing is sent when no
        // row exists.
        if (!UserConfig.getInstance().isUpUserInfoSuccess()) {
            List<TB_UserProfile> list = DataSupport.where("uid=?", String.valueOf(UserConfig.getInstance().getNewUID())).find(TB_UserProfile.class);
            if (list.size() > 0) {
                TB_UserProfile info = list.get(0);
                uploadInfo(info);
            }

        }
        if (!UserConfig.getInstance().isUpGoal()) {
            // A target weight of 0 is treated as no goal set, so nothing is posted and the pending
            // flag stays false.
            if (UserConfig.getInstance().getTargetWeight2() != 0) {
                uploadGoal();
            }
        }

        V3_downSleepData_biz biz = new V3_downSleepData_biz();
        // Calendar.MONTH is zero-based, so in February this passes 1 - 3 = -2. The value is not
        // wrapped into 0..11 before the call.
        biz.deleteDataPreMonths(Calendar.getInstance().get(Calendar.MONTH) - 3);
    }

    private void uploadGoal() {
        GoalSend infoSend = new GoalSend();
        infoSend.setUid(UserConfig.getInstance().getNewUID());
        // The stored step target is a string; a non-numeric value makes parseInt throw
        // NumberFormatException, which nothing here catches.
        infoSend.setTarget_step(Integer.parseInt(UserConfig.getInstance().getTaget_step()));
        infoSend.setTarget_weight(UserConfig.getInstance().getTargetWeight2());
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("body", infoSend);
        // Request code 35 goes through mSportUtil, whose completion reaches upGoalEndListenter.
        mSportUtil.postNetWork(35, map);
    }

    /**
     * Only result 0 counts as success. It marks the profile as uploaded so initData stops
     * re-sending it, and clears the splash flag; any other result leaves both untouched.
     */
    private RetrofitUserUtil.onWorkEndListener workEndListenter = new RetrofitUserUtil.onWorkEndListener() {
        public void onNetWorkEnd(int result) {
            if (result == 0) {
                UserConfig.getInstance().setSpalish(false);
                UserConfig.getInstance().setUpUserInfoSuccess(true);
                UserConfig.getInstance().save();
            }
        }
    };
    /**
     * Result 0 sets the goal-uploaded flag so later launches skip uploadGoal; other results leave
     * it false and the upload is retried next launch.
     */
    private RetrofitSportUtil.onWorkEndListener upGoalEndListenter = new RetrofitSportUtil.onWorkEndListener() {
        public void onNetWorkEnd(int result) {
            if (result == 0) {
                UserConfig.getInstance().setUpGoal(true);
                UserConfig.getInstance().save();
            }
        }
    };

    /**
     * Every step shares one try block, so an exception from initInstabug or the package lookup
     * skips the rest, including deleting the KLog file, and is only logged.
     */
    private void getPhone() {
        try {
            String model;
            String brand;
            String release;
            initInstabug();
            Utils.getLanguageEnv();
            Context context = this.context;
            // 获取包管理器
            PackageManager pm = context.getPackageManager();
            // 获取包信息
            pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            model = Build.MODEL;// 手机型号
            brand = Build.BRAND; // 系统定制商
            release = Build.VERSION.RELEASE; // android系统版本号

            Util.deleteKlogFile();
        } catch (Exception e) {
            LogUtil.d("TimeService--", "获取手机型号 -- 失败---", true);
            e.printStackTrace();
        }
    }

    /**
     * Called when the 500 ms fade-in ends. It starts a 1000 ms animation from full to full
     * opacity, which holds the splash with no visible change while myAnimationListener loads data
     * and then routes.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 1.0f);
        anim.setDuration(1000);
        anim.setAnimationListener(myAnimationListener);
        view.startAnimation(anim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {


    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Either stored flag turns the SDK debug switch on; nothing here turns it off, so it keeps its
     * current value when both flags are false.
     */
    private void initDebug() {
        if (V3_userConfig.getInstance(context).isBleFlag()) {
            Constants.Debug.DEBUG = true;
        }
        if (V3_userConfig.getInstance(context).isAppFlag()) {
            Constants.Debug.DEBUG = true;
        }
    }

    /**
     * Turns on both debug switches and saves the two V3 flags, so initDebug re-enables SDK
     * debugging on later launches.
     */
    private void openDebug() {
        Constants.Debug.DEBUG = true;
        V3_userConfig.getInstance(context).setBleFlag(true);
        V3_userConfig.getInstance(context).save(context);
        com.galnelor.zeroner_pro.util.Constants.Debug.DEBUG = true;
        com.galnelor.zeroner_pro.util.Constants.Debug.flag = true;
        V3_userConfig.getInstance(context).setAppFlag(true);
        V3_userConfig.getInstance(context).save(context);
    }


    private RetrofitUserUtil userUtil;


    /**
     * Replaces userUtil with a new instance that has no work-end listener attached. It then posts
     * a file download under request code 40, with a bean carrying the URL, a path under external
     * storage and a file name.
     */
    private void test62down() {
        userUtil = new RetrofitUserUtil(this, false);
        FileDownAndSaveBean bean = new FileDownAndSaveBean();
        bean.setDown_url("http://api4.example/GNSS/20170101/uid-149006420609989133-date-20170101-source-watch-P1-7972");
        bean.setSave_path(Environment.getExternalStorageDirectory() + "/Zeroner/Zeroner Health_5_0/blelog/62_data/");
        bean.setFile_name("149006420609989133_20170101_watch-P1-7972.txt");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("body", bean);
        userUtil.postNetWork(40, map);
    }

    /**
     * Builds the profile request from the saved row, but takes the uid from UserConfig rather than
     * from the row. Physical and working type are always sent as -1.
     */
    private void uploadInfo(TB_UserProfile info) {

        if (info != null) {
            UserInfoUpdateSend infoSend = new UserInfoUpdateSend();
            infoSend.setUid(UserConfig.getInstance().getNewUID());
            infoSend.setNickname(info.getNickname());
            infoSend.setGender(info.getGender());
            infoSend.setBirthday(info.getBirthday());
            infoSend.setPortrait_url(info.getPortrait_url());
            // Height and weight are converted through BigDecimal to float for the request body.
            infoSend.setHeight(new BigDecimal(info.getHeight()).floatValue());
            infoSend.setWeight(new BigDecimal(info.getWeight()).floatValue());
            infoSend.setPhysical(-1);
            infoSend.setWorking_type(-1);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("body", infoSend);
            // Request code 5 goes through userUtil, so its result reaches workEndListenter.
            userUtil.postNetWork(5, map);
        }
    }


    private void initInstabug() {
        // Initialization runs only while the application has no instabug instance yet. The
        // shake-bug setting decides the flag passed.
        if (ZeronerApplication.instabug == null) {
            if (UserConfig.getInstance().isShakeBug()) {
                DataUtil.initInstabug(true);
            } else {
                DataUtil.initInstabug(false);
            }

        }
    }

    private void initSMs() {
        // Asks for READ_PHONE_STATE with request code 1; both outcomes are only logged and written
        // to the SD log, with no other effect.
        XPermissionUtils.requestPermissions(this, 1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Log.d("testsms", "Sms 授权成功-->");
                        LogUtil.writeBleUpData2SD("地理位置权限设置成功");
                    }

                    @Override
                    public void onPermissionDenied() {
                        Log.d("testsms", "Sms 授权不成功-->");
                        LogUtil.writeBleUpData2SD("地理位置权限设置失败");
                    }
                });
    }


}
