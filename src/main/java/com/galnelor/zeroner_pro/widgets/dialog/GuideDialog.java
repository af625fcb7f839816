package com.galnelor.zeroner_pro.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;

/**
 * A first-use guide over a screen: a short text and a button that leads on. GUIDE_IN_DEVSETTING_FRG
 * points at the band's settings from the device tab; its button goes to the listener.
 */
public class GuideDialog extends Dialog {

    public static final int GUIDE_IN_DEVSETTING_FRG = 1;

    public interface OnToSetDevBtnClickedListener {
        void onToSetDevBtnClicked(View view);
    }

    private OnToSetDevBtnClickedListener mToSetDevBtnClickedListener;

    public GuideDialog(Context context, int type) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_guide);
        if (type == GUIDE_IN_DEVSETTING_FRG) {
            ((TextView) findViewById(R.id.guide_tip_tv)).setText(R.string.guide_dev_setting_tip);
        }
        findViewById(R.id.guide_to_set_dev_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mToSetDevBtnClickedListener != null) {
                    mToSetDevBtnClickedListener.onToSetDevBtnClicked(v);
                }
            }
        });
    }

    public void setToSetDevBtnClickedListener(OnToSetDevBtnClickedListener listener) {
        mToSetDevBtnClickedListener = listener;
    }
}
