/*
 * Lets the user ask for a password reset by email and then blocks the OK button for a countdown. A
 * tap on OK first checks that the email field is not empty. It then starts a worker thread that
 * counts down from 60, holds the button inactive, and sends the email through RetrofitUserUtil.
 * The result comes back in onNetWorkEnd: code 0 opens a dialog whose confirm button closes the
 * screen, and any other code shows an error tip and zeroes the shared counter so the countdown
 * stops. The counter is shared between the UI thread and the worker thread, and the worker thread
 * reaches the views only through the main-looper handler.
 */
package com.galnelor.zeroner_pro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.network.RetrofitUserUtil;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.widgets.MyEditTex;
import com.galnelor.zeroner_pro.widgets.TipTextView;
import com.galnelor.zeroner_pro.widgets.dialog.SendNewPwdDialog;

import java.util.HashMap;

/**
 * Description:通过邮箱进行更改密码
 */
public class FindPwdEmailActivity extends BaseActivity2 implements RetrofitUserUtil.onWorkEndListener {

    @BindView(R.id.error_tip_tv)
    TipTextView mErrorTipTv;
    @BindView(R.id.email_edt)
    MyEditTex mEmailEdt;
    @BindView(R.id.ok_btn)
    TextView mOkBtn;
    /**
     * Holds the trimmed email read on each tap, which is sent as the request body.
     */
    private String mEmail;
    private String user;
    /**
     * Created on the first valid tap and reused afterwards, with this activity as both the context
     * and the listener that receives the result.
     */
    private RetrofitUserUtil userUtil;
    SendNewPwdDialog sendNewPwdDialog = null;
    /**
     * Bound to the main looper so the countdown thread can post view updates, since views may only
     * be changed on the main thread.
     */
    private Handler mHandler;
    /**
     * Seconds left in the countdown. The click handler, the error handler and the worker thread
     * all write it, and volatile lets the loop see a reset to 0 made on the UI thread.
     */
    private volatile int time = 60;
    private Thread mCountdownThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_email);
        ButterKnife.bind(this);
        mHandler = new Handler(Looper.getMainLooper());
        //获得通过登录界面传递过来的邮箱
        user = getIntent().getStringExtra("email");
        // The extra is optional; when it is absent the field starts empty.
        if (user != null)
            mEmailEdt.setText(user);

        initView();
        initEvent();
    }

    private void initView() {
        sendNewPwdDialog = new SendNewPwdDialog(this, false);
        mEmailEdt.setEdtHint(R.string.email_address);
        mEmailEdt.setEdtHintColor(Color.parseColor("#B4B4B4"));
        mEmailEdt.setUderLineColorWhenChg(R.color.find_pwd_edt_underline_color_yes, R.color.find_pwd_edt_underline_color_no);
        setTitleText(getString(R.string.findpwdactiviey_title));
        setLeftBackTo();
        // The tip starts shifted up by 45dp, converted to pixels for the screen density.
        mErrorTipTv.setTranslationY(-Utils.dip2px(this, 45));

        // The selected state gives the button its active look; the countdown clears it and the
        // reset restores it.
        mOkBtn.setSelected(true);
    }

    private void initEvent() {
        // Confirming the success dialog ends the screen.
        sendNewPwdDialog.setOnConfirmButtonClickListener(new SendNewPwdDialog.OnConfirmButtonClickListener() {
            @Override
            public void onConfirmButtonClick() {
                finish();
            }
        });
    }

    @OnClick(R.id.ok_btn)
    public void onClick() {
        mEmail = mEmailEdt.getText().toString().trim();
        // The counter is reset before the thread starts, because an earlier error may have left it
        // at 0, and the new loop would then exit at once. The button is made unclickable before
        // the request so a second tap cannot start another countdown.
        if (checkInfoWithUi()) {
            time = 60;
            mCountdownThread = new Thread(new secondClass());
            mCountdownThread.start();
            mOkBtn.setClickable(false);
            mOkBtn.setSelected(false);
            if (userUtil == null)
                userUtil = new RetrofitUserUtil(this, this);
            HashMap<String, Object> map = new HashMap<>();
            // The payload is the bare email string under the key "body", sent with request type 2.
            map.put("body", mEmail);
            userUtil.postNetWork(2, map);
        }
    }

    /**
     * 检查邮箱是否为空
     */
    private boolean checkInfoWithUi() {
        String email = mEmailEdt.getText().toString().trim();
        // This only checks that the field is not empty; the address format is not checked on this
        // screen.
        if (TextUtils.isEmpty(email)) {
            mErrorTipTv.setText(R.string.empty_username);
            mErrorTipTv.startAnim();
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mErrorTipTv.cancelAnims();
        // The interrupt makes the worker return during its sleep, so it posts no reset after
        // destruction.
        if (mCountdownThread != null)
            mCountdownThread.interrupt();
        sendNewPwdDialog.dismiss();
    }

    @Override
    public void onNetWorkEnd(int code) {
        if (code == 0) {
            sendNewPwdDialog.show();
        } else {
            showErrorTip(code);
        }
    }

    public void showErrorTip(int code) {
        switch (code) {
            // Known codes map to fixed messages; any other code is formatted into the
            // unknown-error text, for example 12345 gives unkown_error filled with "12345".
            case 11000:
                mErrorTipTv.setText(R.string.message_network_error);
                break;
            case 50012:
                mErrorTipTv.setText(R.string.activity_user_not_exist);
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
        // Zeroing under the lock the worker uses for its decrement stops the loop after its
        // current sleep of at most one second, and the worker then posts the reset. The lines
        // below make the button usable again at once.
        synchronized (this) {
            time = 0;
        }
        mOkBtn.setClickable(true);
        mOkBtn.setSelected(true);
        mErrorTipTv.startAnim();
    }

    /**
     * Runs the countdown off the UI thread, one step per second, until the counter reaches 0 or
     * the thread is interrupted.
     */
    class secondClass implements Runnable {
        @Override
        public void run() {
            while (time > 0) {
                // The posted code reads time when it runs, not when it is posted, so the number
                // shown may already include the decrement below.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posts can run after the activity has been destroyed, so each one checks
                        // first.
                        if (!isDestroyed()) {
                            mOkBtn.setText(time + "s");
                            mOkBtn.setEnabled(false);
                            mOkBtn.setClickable(false);
                            mOkBtn.setSelected(false);

                        }
                    }
                });

                // The counter is checked again inside the lock because showErrorTip may have
                // zeroed it after the loop test; without this check it could drop to -1.
                synchronized (FindPwdEmailActivity.this) {
                    if (time > 0)
                        time--;
                }
                try {
                    // An interrupt ends the countdown without the final reset.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }

            // Reached when the counter hits 0, either by counting down or by an error reset, and
            // restores the button's text and active state.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        mOkBtn.setText(R.string.ok);
                        mOkBtn.setEnabled(true);
                        mOkBtn.setClickable(true);
                        mOkBtn.setSelected(true);
                    }
                }
            });
        }
    }

}
