/*
 * Lets the user choose how to recover a password. It reads an "email" extra from its launching
 * intent and forwards that value unchanged to the email or the phone recovery screen, depending on
 * which button is tapped.
 */
package com.galnelor.zeroner_pro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.widgets.ImagBtn;

/**
 * 找回密码界面
 */

public class FindPwdActivity extends BaseActivity2 {

    @BindView(R.id.find_pwd_email)
    ImagBtn mFindPwdEmail;
    @BindView(R.id.find_pwd_phone)
    ImagBtn mFindPwdPhone;

    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        this.setContentView (R.layout.activity_find_pwd);
        ButterKnife.bind (this);
        // getStringExtra gives null when the extra is absent, and that null is passed on as-is.
        email = getIntent().getStringExtra("email");
        initView ();
    }

    private void initView() {
        setTitleText (getString (R.string.findpwdactiviey_title));
        setLeftBackTo ();
    }

    @OnClick({R.id.find_pwd_email, R.id.find_pwd_phone})
    public void onClick(View view) {
        // Only the two bound ids reach here; any other id matches no case and does nothing.
        switch (view.getId ()) {
            case R.id.find_pwd_email:
                Intent intent = new Intent(this, FindPwdEmailActivity.class);
                intent.putExtra("email", email);
                startActivity(intent);
                break;

            case R.id.find_pwd_phone:
                Intent intent2 = new Intent(this, FindPwdPhoneActivity.class);
                intent2.putExtra("email", email);
                startActivity(intent2);
                break;
        }
    }
}
