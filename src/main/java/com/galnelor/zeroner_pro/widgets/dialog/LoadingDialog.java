package com.galnelor.zeroner_pro.widgets.dialog;

import android.app.Dialog;
import android.content.Context;

import com.galnelor.zeroner_pro.R;

/**
 * A spinner with a "loading" label, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, true);
    }

    /** cancelable: whether back and a touch outside close it. */
    public LoadingDialog(Context context, boolean cancelable) {
        super(context, R.style.AccountDialog);
        setContentView(R.layout.dialog_loading);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }
}
