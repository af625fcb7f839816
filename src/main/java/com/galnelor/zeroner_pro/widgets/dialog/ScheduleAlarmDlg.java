/*
 * Finds the message, progress bar and two buttons once in the constructor, and a screen then
 * switches these parts on or off on the same instance. showDlg and dismissDlg act only when the
 * dialog's showing state differs from the one asked for. A button click does not close the dialog:
 * the listener gets the view id and decides what to do.
 */
package com.galnelor.zeroner_pro.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;

/**
 * The schedule screen's blocking dialog: a message, an optional progress bar, and the buttons
 * "back to main" (schedule_update_btn_backtomian) and "update" (schedule_update_btn_update),
 * whose clicks go to the listener by id. It cannot be cancelled.
 */
public class ScheduleAlarmDlg extends Dialog implements View.OnClickListener {

    public interface OnScheduleUpdateClickListener {
        void onClick(int id);
    }

    private final TextView mMessage;
    private final ProgressBar mProgress;
    private final View mBtnBack;
    private final View mBtnUpdate;
    private OnScheduleUpdateClickListener mListener;

    public ScheduleAlarmDlg(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.schedule_alarm_dlg);
        // With back and a touch outside both blocked, the dialog closes only through dismissDlg or
        // dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mMessage = (TextView) findViewById(R.id.schedule_update_msg);
        mProgress = (ProgressBar) findViewById(R.id.schedule_update_progress);
        mBtnBack = findViewById(R.id.schedule_update_btn_backtomian);
        mBtnUpdate = findViewById(R.id.schedule_update_btn_update);
        mBtnBack.setOnClickListener(this);
        mBtnUpdate.setOnClickListener(this);
    }

    public void setOnScheduleUpdateClickListener(OnScheduleUpdateClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The click is only passed on, and the dialog stays open.
        if (mListener != null) {
            mListener.onClick(v.getId());
        }
    }

    public void showDlg() {
        // A repeated call while the dialog is shown does nothing.
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDlg() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void setMessage(String msg) {
        mMessage.setText(msg);
    }

    public void setProcessBar(boolean visible) {
        // GONE takes the hidden part out of the layout, so the rest of the dialog closes up.
        mProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void visualBtnUpdate(boolean visible) {
        mBtnUpdate.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void visualBtnBack(boolean visible) {
        mBtnBack.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
