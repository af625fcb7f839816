/*
 * Resets a password using an email, a phone number and a new password. A tap on OK runs
 * checkInfoWithUi, which reads and trims all three fields into instance fields and stops at the
 * first rule that fails. findPwdByPhone then wraps those same fields in a PasswordPhoneSend and
 * posts it as request type 4. So the check must run before the request, or stale values would be
 * sent. The result arrives in onNetWorkEnd, which closes the screen on code 0 and otherwise shows
 * an animated error tip.
 */
package com.galnelor.zeroner_pro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.moldel.retrofit_send.PasswordPhoneSend;
import com.galnelor.zeroner_pro.network.RetrofitUserUtil;
import com.galnelor.zeroner_pro.util.Util;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.widgets.MyEditTex;
import com.galnelor.zeroner_pro.widgets.TipTextView;

import java.util.HashMap;

/**
 * Description: 通过手机修改密码
 */
public class FindPwdPhoneActivity extends BaseActivity2 implements RetrofitUserUtil.onWorkEndListener {

    @BindView(R.id.error_tip_tv)
    TipTextView mErrorTipTv;
    @BindView(R.id.email_edt)
    MyEditTex mEmailEdt;
    @BindView(R.id.phone_edt)
    MyEditTex mPhoneEdt;
    @BindView(R.id.new_pwd_edt)
    MyEditTex mNewPwdEdt;
    @BindView(R.id.ok_btn)
    TextView mOkBtn;
    /**
     * Starts as the email passed by the caller, then is overwritten on each tap with the trimmed
     * text in the email field.
     */
    private String user;
    /**
     * passOk and mPhone are filled only by checkInfoWithUi and read by findPwdByPhone.
     */
    private String passOk;
    private String mPhone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_phone);
        ButterKnife.bind(this);
        //获取登录界面传递过来的邮箱
        user = getIntent().getStringExtra("email");
        // The extra is optional; when it is absent the field starts empty.
        if (user != null)
            mEmailEdt.setText(user);

        initView();
        initEvent();
    }

    private void initEvent() {

    }

    private void initView() {

        setTitleText(getString(R.string.findpwdactiviey_title));
        setLeftBackTo();

        // The selected state gives the button its active look; this screen never clears it.
        mOkBtn.setSelected(true);

        ///////////输入用户名初始化///////////
        mEmailEdt.setEdtHint(R.string.email_address);
        mEmailEdt.setEdtHintColor(Color.parseColor("#B4B4B4"));
        mEmailEdt.setUderLineColorWhenChg(R.color.find_pwd_edt_underline_color_yes, R.color.find_pwd_edt_underline_color_no);

        ///////////输入手机号码///////////
        mPhoneEdt.setEdtHint(R.string.phone_number_hint);
        mPhoneEdt.setEdtHintColor(Color.parseColor("#B4B4B4"));
        mPhoneEdt.setUderLineColorWhenChg(R.color.find_pwd_edt_underline_color_yes, R.color.find_pwd_edt_underline_color_no);

        ///////////输入密码初始化///////////
        mNewPwdEdt.setEdtHint(R.string.pass_word_hint);
        mNewPwdEdt.setEdtHintColor(Color.parseColor("#B4B4B4"));
        mNewPwdEdt.setUderLineColorWhenChg(R.color.find_pwd_edt_underline_color_yes, R.color.find_pwd_edt_underline_color_no);
        // Masks the typed password and shows the field's right-hand image.
        mNewPwdEdt.setRightImgVisible(true);
        mNewPwdEdt.setEdtInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, this shifts the tip up by 45dp converted to pixels.
        mErrorTipTv.setTranslationY(-Utils.dip2px(this, 45));
    }

    @OnClick(R.id.ok_btn)
    public void onClick() {
        if (checkInfoWithUi()) {
            // Sends the request only when every field check passes; each failed check has already
            // shown its own message.
            findPwdByPhone();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and consumes the key, so the default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 网络请求==请求
     */
    private void findPwdByPhone() {
        // A new RetrofitUserUtil is created for every request, with this activity as the result
        // listener.
        PasswordPhoneSend send = new PasswordPhoneSend(user, mPhone, passOk);
        HashMap<String, Object> map = new HashMap<>();
        map.put("body", send);
        RetrofitUserUtil util = new RetrofitUserUtil(this, this);
        util.postNetWork(4, map);
    }

    /**
     * 检查输入的邮箱、手机号和新密码
     */
    private boolean checkInfoWithUi() {

        // Trimming happens before the checks, so a password typed as "  abc123  " is checked and
        // sent as the six characters "abc123".
        user = mEmailEdt.getText().toString().trim();
        passOk = mNewPwdEdt.getText().toString().trim();
        mPhone = mPhoneEdt.getText().toString().trim();

        // Checks run in field order: email, then phone, then password. Each failure focuses the
        // failing field, shows one message and returns at once, so only the first problem is
        // reported.
        if (TextUtils.isEmpty(user)) {
            mEmailEdt.requestFocus();
            mErrorTipTv.setText(R.string.empty_username);
            mErrorTipTv.startAnim();
            return false;
        }

        if (Util.hasChinese(user)) {
            mEmailEdt.requestFocus();
            mErrorTipTv.setText(R.string.email_no_chinese);
            mErrorTipTv.startAnim();
            return false;
        }

        // This runs after the Chinese-character check, so an address with such characters gets the
        // more specific message.
        if (!Util.isEmail(user)) {
            mEmailEdt.requestFocus();
            mErrorTipTv.setText(R.string.email_error);
            mErrorTipTv.startAnim();
            return false;
        }
        // The phone number is only checked for being non-empty; its format is not checked here.
        if (TextUtils.isEmpty(mPhone)) {
            mPhoneEdt.requestFocus();
            mErrorTipTv.setText(R.string.empty_phone);
            mErrorTipTv.startAnim();
            return false;
        }

        if (TextUtils.isEmpty(passOk)) {
            mNewPwdEdt.requestFocus();
            mErrorTipTv.setText(R.string.empty_password);
            mErrorTipTv.startAnim();
            return false;
        }

        if (Util.hasChinese(passOk)) {
            mNewPwdEdt.requestFocus();
            mErrorTipTv.setText(R.string.password_no_chinese);
            mErrorTipTv.startAnim();

            return false;
        }

        // Accepted lengths are 6 to 18 characters inclusive: "abc12" (5) fails here, and a
        // 19-character password fails the next check.
        if (passOk.length() < 6) {
            mNewPwdEdt.requestFocus();
            mErrorTipTv.setText(R.string.email_password_length);
            mErrorTipTv.startAnim();
            return false;
        }

        if (passOk.length() > 18) {
            mNewPwdEdt.requestFocus();
            mErrorTipTv.setText(R.string.email_password_length_18_limit);
            mErrorTipTv.startAnim();

            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mErrorTipTv.cancelAnims();
    }

    @Override
    public void onNetWorkEnd(int code) {
        // Success closes the screen straight away; there is no confirmation dialog on this path.
        if (code == 0) {
            finish();
        } else {
            showErrorTip(code);
        }
    }

    public void showErrorTip(int code) {
        switch (code) {
            // A user who does not exist gets no_user_error here; an unlisted code such as 401 is
            // formatted into the unknown-error text.
            case 11000:
                mErrorTipTv.setText(R.string.message_network_error);
                break;
            case 50012:
                mErrorTipTv.setText(R.string.no_user_error);
                break;
            case 50003:
                mErrorTipTv.setText(R.string.user_phone_error);
                break;
            case 90001:
                mErrorTipTv.setText(R.string.server_exception);
                break;
            default:
                mErrorTipTv.setText(getString(R.string.unkown_error, "" + code));
                break;
        }
        mErrorTipTv.startAnim();
    }

}
