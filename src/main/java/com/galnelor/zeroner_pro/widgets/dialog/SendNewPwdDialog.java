package com.galnelor.zeroner_pro.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galnelor.zeroner_pro.R;

/**
 * Tells the user that a new password was sent to the email address; its button closes it.
 */
public class SendNewPwdDialog extends Dialog {

    public interface OnConfirmButtonClickListener {
        void onConfirmButtonClick();
    }

    private OnConfirmButtonClickListener mListener;

    /** cancelable: whether back and a touch outside close it. */
    public SendNewPwdDialog(Context context, boolean cancelable) {
        super(context, R.style.AccountDialog);
        setContentView(R.layout.dialog_send_new_pwd);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        findViewById(R.id.send_pwd_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onConfirmButtonClick();
                }
            }
        });
    }

    public void setOnConfirmButtonClickListener(OnConfirmButtonClickListener listener) {
        mListener = listener;
    }
}
