/*
 * Shows an error message built from a string resource and the error number, with retry and cancel
 * buttons that share one click handler. The message is set in the constructor and again by
 * showDialog, so one instance can be shown again with a new code.
 */
package com.galnelor.zeroner_pro.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;

/**
 * Tells that a download failed, with its error code, and offers to retry: the listener gets 0 for
 * retry and 1 for cancel, after the dialog has closed.
 */
public class ErrorDialog extends Dialog implements View.OnClickListener {

    public interface OnErrorListener {
        void OnDialogBack(int result);
    }

    private final OnErrorListener listener;
    private final TextView msg;

    public ErrorDialog(Context context, OnErrorListener listener, int error) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.error_dialog);
        msg = (TextView) findViewById(R.id.error_dialog_msg);
        findViewById(R.id.error_dialog_retry).setOnClickListener(this);
        findViewById(R.id.error_dialog_cancel).setOnClickListener(this);
        // Only a touch outside is blocked; the back key can still cancel the dialog, and then the
        // listener is not called.
        setCanceledOnTouchOutside(false);
        setMessage(error);
    }

    public void showDialog(int error) {
        setMessage(error);
        show();
    }

    private void setMessage(int error) {
        // The error number fills the format placeholder in sport_error_msg.
        msg.setText(getContext().getString(R.string.sport_error_msg, error));
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so the listener can show it again.
        dismiss();
        if (listener != null) {
            // Any id other than the retry button gives 1.
            listener.OnDialogBack(v.getId() == R.id.error_dialog_retry ? 0 : 1);
        }
    }
}
