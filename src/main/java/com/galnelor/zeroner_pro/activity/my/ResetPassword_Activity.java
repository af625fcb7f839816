/*
 * Lets a signed-in user change their password. toReset checks both fields locally, including that
 * the old password equals the one stored in UserConfig, and only then sends the user id with the
 * old and new passwords through RetrofitUserUtil. The result arrives later as a numeric code in
 * onNetWorkEnd, which saves the new password and closes the screen on success, or shows a tip.
 * Every message, local or remote, goes through showTip, which reuses one AppMsg.
 */
package com.galnelor.zeroner_pro.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.devspark.appmsg.AppMsg;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.BaseActivity2;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_send.PasswordOldSend;
import com.galnelor.zeroner_pro.network.RetrofitUserUtil;
import com.galnelor.zeroner_pro.util.Util;

import java.util.HashMap;

/**
 * Passes itself to RetrofitUserUtil as the listener, so each request's outcome comes back through
 * onNetWorkEnd.
 */
public class ResetPassword_Activity extends BaseActivity2 implements RetrofitUserUtil.onWorkEndListener{

    @BindView(R.id.old_password)
    EditText oldPassword;
    @BindView(R.id.new_password)
    EditText newPassword;
    @BindView(R.id.see_password)
    TextView seePassword;
    @BindView(R.id.reset_password)
    Button resetPassword;
    TextView errorTipTv;
    /**
     * Created on the first showTip call and reused afterwards, so later tips only replace its
     * text.
     */
    AppMsg appMsg;
    AppMsg.Style style;

    private Context mContext;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        ButterKnife.bind(this);
        mContext = this;
        setTitleText(R.string.activity_title_resetpass);
        setLeftBackTo();

        // The new password starts out readable, which matches flag being false.
        newPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        initView();
    }

    private void initView() {
        errorTipTv = (TextView)findViewById(R.id.error_tip_tv);
    }

    /**
     * Raises the AppMsg priority and sets its parent to the content layout on every call, not only
     * when the AppMsg is created.
     */
    private void showTip(String str){
        if(appMsg == null){
            appMsg = AppMsg.makeText(this, str, AppMsg.STYLE_ALERT, R.layout.tip_my_text_layout);
        }
        appMsg.setText(str);
        appMsg.setPriority(Integer.MAX_VALUE);
        appMsg.setParent(R.id.content_layout_1);
        appMsg.show();
    }

    /**
     * True while the new-password field is masked; each see_password click switches between
     * visible and masked and flips this value.
     */
    private boolean flag=false;

    @OnClick({R.id.old_password, R.id.new_password, R.id.see_password, R.id.reset_password})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset_password:
                toReset(view);
                break;
            case R.id.see_password:
                if(flag){
                    newPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    flag=false;
                }else{
                    newPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    flag=true;
                }
                break;
        }
    }

    /**
     * Stops at the first failed check and shows its tip, in this order: empty old password, empty
     * new password, Chinese characters, too short, too long, old password not matching the stored
     * one.
     */
    public void toReset(View view) {
        String oldPass = oldPassword.getText().toString();
        String restPass = newPassword.getText().toString();
        if (TextUtils.isEmpty(oldPass)) {
            showTip(getString(R.string.person_oldpassword_null));
            return;
        }
        if (TextUtils.isEmpty(restPass)) {
            showTip(getString(R.string.person_newpassword_null));
            return;
        }
        if (Util.hasChinese(restPass)) {
            showTip(getString(R.string.password_no_chinese));
            return;
        }
        // Accepts lengths 6 to 18 inclusive. For example, "abc12" (5 characters) gets the length
        // tip, and a 19-character password gets the 18-limit tip.
        if(restPass.length()<6){
            showTip(getString(R.string.email_password_length));
            return;
        }

        if(restPass.length() > 18){
            showTip(getString(R.string.email_password_length_18_limit));
            return;
        }

        // Checked against the locally saved password before any request, so a wrong old password
        // never reaches the server.
        if(!oldPass.equals(UserConfig.getInstance().getPassword())){
            showTip(getString(R.string.person_oldpassword_error));
            return;
        }
        // The request body is passed in the map under the "body" key.
        PasswordOldSend oldSend = new PasswordOldSend(getUserConfig().getNewUID(), oldPass, restPass);
        HashMap<String, Object> map = new HashMap<>();
        map.put("body", oldSend);
        new RetrofitUserUtil(mContext,this).postNetWork(7, map);
    }

    @Override
    public void onNetWorkEnd(int work) {
        // Code 0 means success. The new password is saved locally so later old-password checks
        // compare against it.
        if (0 == work) {
            // Reads the field again when the callback runs, so the saved value is whatever the
            // field holds at that moment.
            getUserConfig().setPassword(newPassword.getText().toString());
            getUserConfig().save();//保存密码
            showTip(getString(R.string.reset_loading_success));
            finish();
        } else if(50003 == work) {
            showTip(getString(R.string.person_oldpassword_error));
        }else if(11000 == work){
            showTip(getString(R.string.message_network_error));
        } else {
            // Any code not handled above is shown inside the unknown-error text.
            showTip(getString(R.string.unkown_error,work+""));
        }
    }
}
