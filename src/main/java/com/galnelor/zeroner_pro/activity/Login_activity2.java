/*
 * Runs the sign-in screen for an email or phone account. It checks the typed account and password,
 * saves them to UserConfig and V3_userConfig, and posts a login request through RetrofitUserUtil,
 * with the activity as its own reply listener. clientType tells the login reply (0) apart from
 * later user-info replies (1). A good user-info reply leads to a goal request on
 * RetrofitSportUtil, and goalDownListener then opens the main or goal-setting screen and finishes
 * this one. A consent dialog ends the process if declined, five quick title taps turn on debug
 * flags, and a local broadcast closes the screen.
 */
package com.galnelor.zeroner_pro.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_ad_url;
import com.galnelor.zeroner_pro.biz.UserInfoBiz;
import com.galnelor.zeroner_pro.common.UI;
import com.galnelor.zeroner_pro.moldel.PersonInfo;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_send.LoginSend;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.RetrofitSportUtil;
import com.galnelor.zeroner_pro.network.RetrofitUserUtil;
import com.galnelor.zeroner_pro.task.v3_task.BackgroundThreadManager_upOrdown;
import com.galnelor.zeroner_pro.task.v3_task.UploadUserPhoneTask;
import com.galnelor.zeroner_pro.util.NewUtil;
import com.galnelor.zeroner_pro.util.StatusbarUtils;
import com.galnelor.zeroner_pro.util.Util;
import com.galnelor.zeroner_pro.widgets.TipTextView;
import com.galnelor.zeroner_pro.widgets.Toast;
import com.galnelor.zeroner_pro.widgets.dialog.DeleteContactsDialog;
import com.library.KLog;
import com.zeroner.blemidautumn.Constants;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;

public class Login_activity2 extends Activity implements RetrofitUserUtil.onWorkEndListener {


    @BindView(R.id.error_tip_tv)
    TipTextView mErrorTipTv;
    @BindView(R.id.email_edt)
    EditText mEmailEdt;
    @BindView(R.id.email_rl)
    RelativeLayout mEmailRl;
    @BindView(R.id.pwd_edt)
    EditText mPwdEdt;
    @BindView(R.id.pwd_rl)
    RelativeLayout mPwdRl;
    @BindView(R.id.forget_pwd_tv)
    TextView mForgetPwdTv;
    @BindView(R.id.login_btn)
    TextView mLoginBtn;
    @BindView(R.id.no_account_tv)
    TextView mNoAccountTv;
    @BindView(R.id.to_sign_up_btn)
    TextView mToSignUpBtn;
    @BindView(R.id.login_main)
    RelativeLayout mLoginMain;
    @BindView(R.id.addr_underline)
    View mAddrUnderline;
    @BindView(R.id.pwd_underline)
    View mPwdUnderline;
    @BindView(R.id.welcome)
    TextView mWelcome;
    @BindView(R.id.privacy_btn)
    TextView mPrivacyBtn;

    private boolean mIsErrorTipAnimating = false;
    private PersonInfo person;
    private int openIdFlag;
    /**
     * Counts failed user-info replies in a row. onNetWorkEnd retries at 1, moves on to the goal
     * request at 2, and resets the count to 0 on success or 10404.
     */
    private int userNum = 0;
    private RetrofitSportUtil sportUtil;
    private UserInfoBiz mUserInfoBiz;
    /**
     * Filled in initEvent; uploadCountry sends it only when it is not empty.
     */
    private String location;
    /**
     * Stays 0 until a login reply succeeds, then stays 1 for the life of this activity.
     * onNetWorkEnd reads it to know which request a reply answers, and onClick skips the login
     * request once it is 1.
     */
    private int clientType = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity2);
        ButterKnife.bind(this);
        openIdFlag = getIntent().getIntExtra("openIdFlag", 0);
        person = new PersonInfo();
        // Paired with the unregister in onDestroy; the receiver finishes this activity when that
        // action is broadcast locally.
        LocalBroadcastManager.getInstance(this).registerReceiver(FinishSelfReceiver,
                new IntentFilter("com.galnelor.zeroner_pro_pro.OUT_BLE_SEARCHANDCNT_ACT"));
        mUserInfoBiz = new UserInfoBiz();
        // Replies to this util go to goalDownListener, not to the activity's own onNetWorkEnd.
        sportUtil = new RetrofitSportUtil(this, goalDownListener, true);
        // initView must run before initEvent, because initEvent sets listeners on the dialog that
        // initView creates; the other order would hit a null dialog.
        initView();
        initEvent();


    }

    private void initView() {
        StatusbarUtils.hideStatusBar(this);
        int paddingTop = StatusbarUtils.getStatusBarHeight();
        // The tip bar is 45dp plus the status bar height and is moved up by the same amount, so it
        // starts fully above the screen. The top padding keeps its text below the status bar.
        mErrorTipTv.setHeight(Util.dip2px(this, 45) + paddingTop);
        mErrorTipTv.setPaddingTop(paddingTop);
        mErrorTipTv.setTranslationY(-(Util.dip2px(this, 45) + paddingTop));

        // Prefills the account with the login name saved by login().
        if (V3_userConfig.getInstance(this).getLoginName() != null) {
            mEmailEdt.setText(V3_userConfig.getInstance(this).getLoginName());
        }
        mPwdEdt.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);


        // Shown each time this screen is created; the confirm listener set in initEvent ends the
        // process if the user declines.
        mDeleteContactsDialog = new DeleteContactsDialog(this,false);
        mDeleteContactsDialog.show();
    }

    private void initEvent() {
        // Focus swaps the two underline colors: email focus gives the password underline the tint
        // and the email underline white, and password focus does the reverse.
        mEmailEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mPwdUnderline.setBackgroundColor(Color.parseColor("#ABCAE9"));
                    mAddrUnderline.setBackgroundColor(Color.parseColor("#FFFFFF"));

                }
            }
        });

        mPwdEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mPwdUnderline.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    mAddrUnderline.setBackgroundColor(Color.parseColor("#ABCAE9"));
                }
            }
        });

        // Deletes every stored TB_ad_url row each time this screen opens.
        DataSupport.deleteAll(TB_ad_url.class);
        location = NewUtil.getLocation(this);

        mDeleteContactsDialog.setOnLinkClickedListener(new DeleteContactsDialog.OnLinkClickedListener() {
            @Override
            public void onLinkClicked() {
                UI.startPrivacy(Login_activity2.this);
            }
        });

        mDeleteContactsDialog.setOnConfirmButtonClickListener(new DeleteContactsDialog.OnConfirmButtonClickListener() {
            @Override
            public void onConfirmButtonClick(boolean isConfirm) {
                // Declining exits the whole process with status 1; confirming needs no action
                // here.
                if (!isConfirm){
                    System.exit(1);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops the tip animations and dismisses the dialog before the window goes away.
        mErrorTipTv.cancelAnims();
        if (mDeleteContactsDialog != null) {
            mDeleteContactsDialog.dismiss();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(FinishSelfReceiver);

        super.onDestroy();
    }

    @OnClick({R.id.forget_pwd_tv, R.id.login_btn, R.id.to_sign_up_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forget_pwd_tv:
                Intent toForgetPwd = new Intent(this, FindPwdActivity.class);
                // Passes the typed text to FindPwdActivity only when it is an email; a phone
                // number or any other text is sent as an empty string.
                if (Util.isEmail(mEmailEdt.getText().toString().trim())) {
                    toForgetPwd.putExtra("email", mEmailEdt.getText().toString().trim());
                } else {
                    toForgetPwd.putExtra("email", "");
                }
                startActivity(toForgetPwd);
                break;
            case R.id.to_sign_up_btn:
                UI.startSignUp(this);
                break;
            case R.id.login_btn:
                // checkInfoWithUi also fills user and pass. With clientType still 0 a full login
                // is sent; after a successful login only the user-info request is repeated.
                if (checkInfoWithUi()) {
                    if (clientType == 0){
                        login(user,pass);
                    } else {
                        getUserInfo();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Checks in order: empty account, an account that is neither email nor phone, empty password.
     * The first failure focuses its field, shows its message in the sliding tip and returns false.
     * Both values are trimmed, so a password of only spaces counts as empty.
     */
    public boolean checkInfoWithUi() {
        boolean isSuccess = false;
        user = mEmailEdt.getText().toString().trim();
        pass = mPwdEdt.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            mEmailEdt.requestFocus();
            mErrorTipTv.setText(R.string.empty_username);
            mErrorTipTv.startAnim();
        } else if (!Util.isEmail(user) && !Util.isPhoneNumber(user)) {
            mEmailEdt.requestFocus();
            mErrorTipTv.setText(R.string.email_error);
            mErrorTipTv.startAnim();
        } else if (TextUtils.isEmpty(pass)) {
            mPwdEdt.requestFocus();
            mErrorTipTv.setText(R.string.empty_password);
            mErrorTipTv.startAnim();
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    private RetrofitSportUtil.onWorkEndListener goalDownListener = new RetrofitSportUtil.onWorkEndListener() {

        @Override
        public void onNetWorkEnd(int errorCode) {
            if (errorCode == 0) {
                UI.startMain(Login_activity2.this, 1);
            } else if (errorCode == 10404) {
                UI.startGoalSet(Login_activity2.this);
            } else {
                if (!Util.getClientVersionName(Login_activity2.this).equalsIgnoreCase(UserConfig.getInstance().getApp_version())) {
                    if (TextUtils.isEmpty(UserConfig.getInstance().getSleepDevice())) {
                        //本地数据为空用户
                        KLog.e("本地数据为空用户");
                        UI.startMain(Login_activity2.this, 1);
                    } else if (Util.getClientVersionName(Login_activity2.this).equalsIgnoreCase("5.0.1.1")) {
                        //本地数据不为空用户 且现在在装2.0版本
                        KLog.e("本地数据不为空用户 且现在在装2.0版本");
                        UI.startGoalSet(Login_activity2.this);
                    } else if (!mUserInfoBiz.hasCompleteGoal()) {
                        UI.startGoalSet(Login_activity2.this);
                    } else {
                        UI.startMain(Login_activity2.this, 1);
                    }
                } else if (!mUserInfoBiz.hasCompleteGoal()) {
                    UI.startGoalSet(Login_activity2.this);
                } else {
                    UI.startMain(Login_activity2.this, 1);
                }
            }
            // Runs after every branch, so the screen closes and the current version is stored; the
            // next fallback pass then compares equal versions.
            finish();
            UserConfig.getInstance().setApp_version(Util.getClientVersionName(Login_activity2.this));
            UserConfig.getInstance().save();
        }
    };
    private BroadcastReceiver FinishSelfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.galnelor.zeroner_pro_pro.OUT_BLE_SEARCHANDCNT_ACT")) {
                finish();
            }
        }
    };
    private void getUserTarget() {
        // Request 36 goes out with an empty map; its reply reaches goalDownListener.
        sportUtil.postNetWork(36, new HashMap<String, Object>());
    }

    /**
     * Credentials are saved before the request is sent, so they stay stored even if it fails; the
     * saved login name prefills the account field next time.
     */
    private void login(String user, String pass){
        UserConfig.getInstance().setUserName(user);
        UserConfig.getInstance().setPassword(pass);
        UserConfig.getInstance().setQqOtherlogin(2);
        UserConfig.getInstance().setWechatLogin(2);
        UserConfig.getInstance().save();
        V3_userConfig.getInstance(this).setLoginName(user);
        V3_userConfig.getInstance(this).save(this);

        LoginSend loginSend = new LoginSend();
        loginSend.setAccount(user);
        loginSend.setPassword(pass);
        loginSend.setType(2);
        newLogin(loginSend);
    }

    private void newLogin(LoginSend loginSend){
        HashMap<String, Object> map = new HashMap<>();
        map.put("body", loginSend);
        // Created on the first login and reused after that. getUserInfo uses this field without a
        // check, which works because it runs only after a login reply or with clientType 1.
        if (userInfoUtil == null){
            userInfoUtil = new RetrofitUserUtil(this, this);
        }
        // Request 1 carries the LoginSend as its body; the reply comes back to this activity's
        // onNetWorkEnd.
        userInfoUtil.postNetWork(1,map);
    }

    RetrofitUserUtil userInfoUtil;


    @Override
    public void onNetWorkEnd(int errorCode) {
        if (clientType == 0){
            switch (errorCode) {
                case 0:
                    clientType = 1;
                    uploadCountry();
                    UserConfig.getInstance().setQqOpenId(null);
                    UserConfig.getInstance().setFirst(true);
                    UserConfig.getInstance().save();
                    V3_userConfig.getInstance(this).setLoginSuccess(true);
                    V3_userConfig.getInstance(this).save(this);
                    getUserInfo();

                    break;
                case 10001:
                    mErrorTipTv.setText(R.string.sql_error);
                    mErrorTipTv.startAnim();
                    break;
                case 11000:
                    mErrorTipTv.setText(R.string.message_network_error);
                    mErrorTipTv.startAnim();
                    break;
                case 50001:
                    mErrorTipTv.setText(R.string.parameter_error);
                    mErrorTipTv.startAnim();
                    break;
                case 50003:
                    mErrorTipTv.setText(R.string.message_login_error);
                    mErrorTipTv.startAnim();
                    break;
                case 50012:
                    mErrorTipTv.setText(R.string.no_user_error);
                    mErrorTipTv.startAnim();
                    break;
                case 90001:
                    mErrorTipTv.setText(R.string.server_exception);
                    mErrorTipTv.startAnim();
                    break;
                default:
                    // Example: code 12345 shows the unknown-error string formatted with "12345".
                    mErrorTipTv.setText(getString(R.string.unkown_error,""+errorCode));
                    mErrorTipTv.startAnim();
                    break;
            }
        } else {
            if (errorCode == 0){
                // Success moves on to the goal download; 10404 opens the profile page instead and
                // sends no goal request.
                userNum = 0;
                getUserTarget();
            } else if (errorCode == 10404){
                KLog.e("licl","用户没填个人信息，去信息填写页面");
                userNum = 0;
                UI.startProfile(this);
            } else {
                // retry fetching the user info once, then continue with the goal download
                userNum++;
                // The first failure makes userNum 1 and sends one retry; the second makes it 2 and
                // goes on to getUserTarget anyway.
                if (userNum <= 1){
                    getUserInfo();
                }else {
                    getUserTarget();
                }
            }
        }

    }

    private void getUserInfo(){
        HashMap<String, Object> map = new HashMap<>();
        // Request 6 sends the stored new UID as its body, through the userInfoUtil that newLogin
        // created.
        map.put("body", UserConfig.getInstance().getNewUID());
        userInfoUtil.postNetWork(6,map);
    }

    String user, pass;

    /**
     * Sets the debug flags in both Constants classes and saves the BLE and app flags into
     * V3_userConfig.
     */
    private void openDebug() {
        Constants.Debug.DEBUG = true;
        V3_userConfig.getInstance(this).setBleFlag(true);
        V3_userConfig.getInstance(this).save(this);

        com.galnelor.zeroner_pro.util.Constants.Debug.DEBUG = true;
        com.galnelor.zeroner_pro.util.Constants.Debug.flag = true;
        V3_userConfig.getInstance(this).setAppFlag(true);
        V3_userConfig.getInstance(this).save(this);
    }

    /**
     * These are static, so the tap state is shared by all instances and outlives a recreated
     * activity.
     */
    private static boolean is_title_clicked = false;
    private static int click_title_times = 0;
    private static int max_click_times = 5;

    @OnClick(R.id.welcome)
    public void openLog() {
        if (!is_title_clicked) {
            is_title_clicked = true;
            click_title_times = 1;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    is_title_clicked = false;
                    click_title_times = 0;
                    // Cancels its own Timer so its background thread ends after this single run.
                    timer.cancel();
                }
            }, 2000);
        } else {
            click_title_times++;
            if (click_title_times == max_click_times) {
                is_title_clicked = false;
                click_title_times = 0;
                openDebug();
                Toast.makeText(Login_activity2.this, R.string.open_debug, 0).show();
            }
        }
    }

    @OnClick(R.id.privacy_btn)
    public void toPrivacy(){
        UI.startPrivacy(this);
    }

    private DeleteContactsDialog mDeleteContactsDialog = null;

/*
 *上传国家名
 */

    private void uploadCountry() {
        // Nothing is sent when no location was found; otherwise the upload task is queued on the
        // background task manager.
        if (!TextUtils.isEmpty(location)) {
            UploadUserPhoneTask phoneTask = new UploadUserPhoneTask(location);
            BackgroundThreadManager_upOrdown.getInstance().addTask(phoneTask);
        }
    }



}
