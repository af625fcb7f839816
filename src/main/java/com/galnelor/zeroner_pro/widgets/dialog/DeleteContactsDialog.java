package com.galnelor.zeroner_pro.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galnelor.zeroner_pro.R;

/**
 * A yes/no question with a link: the privacy consent asked when the login screen opens. The link
 * leaves the dialog open; either button closes it and reports which one was pressed.
 */
public class DeleteContactsDialog extends Dialog {

    public interface OnLinkClickedListener {
        void onLinkClicked();
    }

    public interface OnConfirmButtonClickListener {
        /** isConfirm: true for the agree button, false for the decline button. */
        void onConfirmButtonClick(boolean isConfirm);
    }

    private OnLinkClickedListener mLinkListener;
    private OnConfirmButtonClickListener mConfirmListener;

    /** cancelable: whether back and a touch outside close it without an answer. */
    public DeleteContactsDialog(Context context, boolean cancelable) {
        super(context, R.style.AccountDialog);
        setContentView(R.layout.dialog_delete_contacts);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        findViewById(R.id.dialog_link_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLinkListener != null) {
                    mLinkListener.onLinkClicked();
                }
            }
        });
        findViewById(R.id.dialog_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        findViewById(R.id.dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
    }

    private void answer(boolean isConfirm) {
        dismiss();
        if (mConfirmListener != null) {
            mConfirmListener.onConfirmButtonClick(isConfirm);
        }
    }

    public void setOnLinkClickedListener(OnLinkClickedListener listener) {
        mLinkListener = listener;
    }

    public void setOnConfirmButtonClickListener(OnConfirmButtonClickListener listener) {
        mConfirmListener = listener;
    }
}
