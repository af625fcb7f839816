/*
 * A two-button dialog built from the layout that getLayoutResID names. initView finds the message
 * and button texts, initListener sends both button clicks to onClick, and onClick closes the
 * dialog before it reports the choice.
 */
package com.galnelor.zeroner_pro.s2wifi.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.widgets.dialog.AbsCustomDialog;

/**
 * A question about the scale with two answers: the ok button closes the dialog and calls
 * CallBack.ok(), the cancel button closes it and calls CallBack.onError(). The texts are set after
 * show().
 */
public class S2WifiAlertBelongTo extends AbsCustomDialog implements View.OnClickListener {

    public interface CallBack {
        void onError();

        void ok();
    }

    private CallBack callBack;
    /**
     * Null until initView has run, so msgContentText and the two button setters throw a
     * NullPointerException if called before that.
     */
    private TextView msgText;
    private TextView okText;
    private TextView cancelText;

    public S2WifiAlertBelongTo(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_s2_alert_belong_to;
    }

    @Override
    public void initView() {
        msgText = (TextView) findViewById(R.id.alert_msg);
        okText = (TextView) findViewById(R.id.alert_ok);
        cancelText = (TextView) findViewById(R.id.alert_cancel);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        okText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void msgContentText(String text) {
        msgText.setText(text);
    }

    public void setOkText(String text) {
        okText.setText(text);
    }

    public void setCancelText(String text) {
        cancelText.setText(text);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes whatever the choice, even when no callback is set.
        dismiss();
        if (callBack == null) {
            return;
        }
        if (v.getId() == R.id.alert_ok) {
            callBack.ok();
        } else {
            callBack.onError();
        }
    }
}
