package com.galnelor.zeroner_pro.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galnelor.zeroner_pro.R;

/**
 * Base of the small dialogs: a subclass names its layout and sets up its views, data and
 * listeners, which happens when the dialog is first shown. isOutCancel (true by default) lets a
 * touch outside close it.
 */
public abstract class AbsCustomDialog extends Dialog {

    private final boolean isOutCancel;

    public AbsCustomDialog(Context context) {
        this(context, true);
    }

    public AbsCustomDialog(Context context, boolean isOutCancel) {
        super(context, R.style.ScaleDialog);
        this.isOutCancel = isOutCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        setCanceledOnTouchOutside(isOutCancel);
        initView();
        initData();
        initListener();
    }

    public abstract int getLayoutResID();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();
}
