/*
 * Shows the upgrade prompt layout in the AccountDialog style and wires its confirm and cancel
 * buttons so that each dismisses the dialog first and then calls the matching listener method,
 * passing the clicked button view.
 */
package com.galnelor.zeroner_pro.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galnelor.zeroner_pro.R;

/**
 * Asks before a firmware update starts. Either button closes the dialog and tells the listener.
 */
public class UpgradeDialog extends Dialog {

    public interface OnClickListener {
        void onConfirm(View view);

        void onCancel(View view);
    }

    /**
     * Null until setOnClickListener is called, and clicks then only dismiss; a later call replaces
     * the earlier listener.
     */
    private OnClickListener mListener;

    public UpgradeDialog(Context context) {
        super(context, R.style.AccountDialog);
        setContentView(R.layout.dialog_upgrade);
        findViewById(R.id.upgrade_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm(v);
                }
            }
        });
        findViewById(R.id.upgrade_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(v);
                }
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }
}
