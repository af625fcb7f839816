/*
 * Account sign-up screen with email, phone and password fields. The sign-up button is shown
 * selected only while all three fields have content, and a click validates the input, showing the
 * first problem in an animated tip. Valid input is posted through RetrofitUserUtil as a
 * RegisterSend body, and onNetWorkEnd handles the result code. On 0 it stores the new account in
 * UserConfig, V3_userConfig and a TB_UserProfile row, queues a country upload and opens the
 * profile screen; any other code becomes an error tip. The user, passOk and phone fields carry the
 * validated input from checkInfoWithUi to that callback.
 */
package com.galnelor.zeroner_pro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.common.UI;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_send.RegisterSend;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.RetrofitUserUtil;
import com.galnelor.zeroner_pro.task.v3_task.BackgroundThreadManager_upOrdown;
import com.galnelor.zeroner_pro.task.v3_task.UploadUserPhoneTask;
import com.galnelor.zeroner_pro.util.NewUtil;
import com.galnelor.zeroner_pro.util.Util;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.widgets.MyEditTex;
import com.galnelor.zeroner_pro.widgets.TipTextView;

import java.util.HashMap;

/**注册激活界面*/
public class SignUpActivity extends BaseActivity2 implements RetrofitUserUtil.onWorkEndListener{

    @BindView(R.id.error_tip_tv)
    TipTextView mErrorTipTv; //错误提示

    @BindView(R.id.email_edt)
    MyEditTex mEmailEdt; //EMAIL 输入框

    @BindView(R.id.phone_edt)
    MyEditTex mPhoneEdt; //PHONE 输入框

    @BindView(R.id.pwd_edt)
    MyEditTex mPwdEdt; //密码 输入框

    @BindView(R.id.sign_up_btn)
    TextView mSignUpBtn; //注册按钮

    @BindView(R.id.find_pwd_tip_tv)
    TextView mFindPwdTipTv; //提示文字


    /**
     * Written by checkInfoWithUi on every click, even when validation fails, and read by
     * onNetWorkEnd after a successful response.
     */
    String user;
    String passOk;
    String phone;
    /**
     * Read once in initEvent and handed to UploadUserPhoneTask only after a successful sign-up.
     */
    private String location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);
        initView();
        initEvent();
    }

    private void initEvent() {
        //用户 输入
        mEmailEdt.setOnTextChangedListener(new MyEditTex.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // All three listeners follow the same rule: the button is selected when the
                // changed field is non-empty and every field has content, and deselected when the
                // changed field is emptied. Selection only changes the look, because onClick still
                // validates every tap.
                if(!TextUtils.isEmpty(s)){
                    if(checkOkBtnEnable()){
                        mSignUpBtn.setSelected(true);
                    }
                }else{
                    mSignUpBtn.setSelected(false);
                }
            }
        });
        //电话号码输入
        mPhoneEdt.setOnTextChangedListener(new MyEditTex.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(!TextUtils.isEmpty(s)){
                    if(checkOkBtnEnable()){
                        mSignUpBtn.setSelected(true);
                    }
                }else{
                    mSignUpBtn.setSelected(false);
                }
            }
        });
        //密码输入
        mPwdEdt.setOnTextChangedListener(new MyEditTex.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(!TextUtils.isEmpty(s)){
                    if(checkOkBtnEnable()){
                        mSignUpBtn.setSelected(true);
                    }
                }else{
                    mSignUpBtn.setSelected(false);
                }
            }
        });
        // The location is taken once, when the screen is created, not at the time of sign-up.
        location = NewUtil.getLocation(this);

    }

    private void initView() {
        //设置自定义标题栏属性
        setTitleText(getString(R.string.signup_activiey_title));
        setLeftBackTo();
        // Starts the tip 45 dp (converted to pixels for this screen) above its layout position;
        // startAnim is what brings it into view.
        mErrorTipTv.setTranslationY(-Utils.dip2px(this, 45));
        mSignUpBtn.setSelected(false);

        mEmailEdt.setEdtHint(R.string.email_address);
        mEmailEdt.setEdtHintColor(Color.parseColor("#B4B4B4"));
        mEmailEdt.setUderLineColorWhenChg(R.color.find_pwd_edt_underline_color_yes, R.color.find_pwd_edt_underline_color_no);

        mPhoneEdt.setEdtHint(R.string.phone_number_hint);
        mPhoneEdt.setEdtHintColor(Color.parseColor("#B4B4B4"));
        mPhoneEdt.setUderLineColorWhenChg(R.color.find_pwd_edt_underline_color_yes, R.color.find_pwd_edt_underline_color_no);

        mPwdEdt.setEdtHint(R.string.pass_word_hint_not_new);
        mPwdEdt.setEdtHintColor(Color.parseColor("#B4B4B4"));
        mPwdEdt.setUderLineColorWhenChg(R.color.find_pwd_edt_underline_color_yes, R.color.find_pwd_edt_underline_color_no);
        mPwdEdt.setRightImgVisible(true);


        // The password variation masks the typed characters.
        mPwdEdt.setEdtInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

    }

    public boolean checkOkBtnEnable() {
        return mEmailEdt.isHasContent() && mPhoneEdt.isHasContent() && mPwdEdt.isHasContent();
    }

    @OnClick(R.id.sign_up_btn)
    public void onClick() {
        // The network call starts only after validation, and it uses the trimmed values that
        // checkInfoWithUi just stored.
        if (checkInfoWithUi()) {
            registerEmail(user, passOk, phone);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running tip animation when the screen is destroyed.
        mErrorTipTv.cancelAnims();
    }


    /**
     * 检查信息格式
     *
     * @return 信息输入合理
     */
    private boolean checkInfoWithUi() {
        boolean result = false;
        // Inputs are trimmed, then checked in a fixed order where the first failure focuses its
        // field and shows its tip. Example: password "abc12" has length 5 < 6 and shows
        // email_password_length, and a 19-character one shows the 18-character limit. Only lengths
        // 6 to 18 inclusive pass.
        String user = mEmailEdt.getText().toString().trim();
        String pass = mPwdEdt.getText().toString().trim();
        String phone = mPhoneEdt.getText().toString().trim();
        this.user = user;
        this.passOk = pass;
        this.phone = phone;
        if (TextUtils.isEmpty(user)) {
            mEmailEdt.requestFocus();
            mErrorTipTv.setText(R.string.empty_username);
            mErrorTipTv.startAnim();
        } else if (Util.hasChinese(user)) {
            mEmailEdt.requestFocus();
            mErrorTipTv.setText(R.string.email_no_chinese);
            mErrorTipTv.startAnim();
        } else if (!Util.isEmail(user)) {
            mEmailEdt.requestFocus();
            mErrorTipTv.setText(R.string.email_error);
            mErrorTipTv.startAnim();
        } else if (TextUtils.isEmpty(phone)) {
            mPhoneEdt.requestFocus();
            mErrorTipTv.setText(R.string.empty_phone);
            mErrorTipTv.startAnim();
        } else if (TextUtils.isEmpty(pass)) {
            mPwdEdt.requestFocus();
            mErrorTipTv.setText(R.string.empty_password);
            mErrorTipTv.startAnim();
        } else if (Util.hasChinese(pass)) {
            mPwdEdt.requestFocus();
            mErrorTipTv.setText(R.string.password_no_chinese);
            mErrorTipTv.startAnim();
        } else if (pass.length() < 6) {
            mPwdEdt.requestFocus();
            mErrorTipTv.setText(R.string.email_password_length);
            mErrorTipTv.startAnim();
        } else if (pass.length() > 18) {
            mPwdEdt.requestFocus();
            mErrorTipTv.setText(R.string.email_password_length_18_limit);
            mErrorTipTv.startAnim();
        } else {
            result = true;
        }
        return result;
    }

    private void registerEmail(String user, String pass, String phone) {
        // The request is wrapped in a map under the key "body" and sent with request code 0.
        RegisterSend send = new RegisterSend(user, pass, phone, 2);
        HashMap<String, Object> map = new HashMap<>();
        map.put("body", send);
        // The activity is passed to RetrofitUserUtil and implements its onWorkEndListener;
        // onNetWorkEnd receives the result code.
        RetrofitUserUtil util = new RetrofitUserUtil(this, this);
        util.postNetWork(0, map);
    }

    @Override
    public void onNetWorkEnd(int result) {
        // 0 is the only code treated as success; every other code goes to showErrorTip.
        if(result == 0){
            // A new account starts with the guide reset and with an empty device address and name.
            UserConfig.getInstance().setHasGuideDevFrg(false);
            UserConfig.getInstance().setGuideType(0);
            UserConfig.getInstance().setEmail(user);//邮箱登录
            UserConfig.getInstance().setUserName(user);
            UserConfig.getInstance().setPassword(passOk);
            UserConfig.getInstance().setPhone(phone);
            UserConfig.getInstance().setDerviceAddress("");
            UserConfig.getInstance().setDerviceName("");
            UserConfig.getInstance().setUpGoal(false);
            UserConfig.getInstance().save();
            V3_userConfig.getInstance(this).setLoginName(user);
            V3_userConfig.getInstance(this).setLoginSuccess(true);
            // Each group of V3_userConfig setters is followed by its own save, so each change is
            // persisted as soon as it is made.
            V3_userConfig.getInstance(this).save(this);

            V3_userConfig.getInstance(this).setFmInfoCanClear("");
            V3_userConfig.getInstance(this).save(this);

            // 存档案到数据库
            TB_UserProfile profile = new TB_UserProfile();
            // The profile row takes its uid from UserConfig and uses the email as the nickname.
            profile.setUid(UserConfig.getInstance().getNewUID());
            profile.setNickname(user);
            profile.save();

            V3_userConfig.getInstance().setGuideFlag(false);
            V3_userConfig.getInstance().save(this);
            UserConfig.getInstance().setApp_version(Util.getClientVersionName(this));
            UserConfig.getInstance().setFirst(true);
            UserConfig.getInstance().save();
            uploadCountry();
            // finish follows the profile launch, so going back does not return to the sign-up
            // form.
            UI.startProfile(SignUpActivity.this);
            finish();
        }else{
            showErrorTip(result);
        }
    }

    public void showErrorTip(int errorCode){
        // Maps known codes to messages: 11000 network error, 90001 server exception, 10001 SQL
        // error and 50004 user exists. Any other code, for example 12345, is formatted into
        // unkown_error as the text "12345".
        switch (errorCode) {
            case 11000:
                mErrorTipTv.setText(R.string.message_network_error);
                break;
            case 90001:
                mErrorTipTv.setText(R.string.server_exception);
                break;
            case 10001:
                mErrorTipTv.setText(R.string.sql_error);
                break;
            case 50004:
                mErrorTipTv.setText(R.string.activity_user_exist);
                break;
            default:
                mErrorTipTv.setText(getString(R.string.unkown_error,errorCode+""));
                break;
        }
        // The tip animates for every code, including the default case.
        mErrorTipTv.startAnim();
    }

    private void uploadCountry(){
        UploadUserPhoneTask task = new UploadUserPhoneTask(location);
        // The task is queued on the shared background manager, so the screen moves on without
        // waiting for the upload.
        BackgroundThreadManager_upOrdown.getInstance().addTask(task);
    }

}
