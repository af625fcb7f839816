/*
 * Shows the WiFi-configuration message as a dialog whose only handled button closes it. The layout
 * comes from getLayoutResID, and initView finds the views, pads the window and attaches the click
 * listener. setMessage writes into the title view that initView looks up, so it needs initView to
 * have run first.
 */
package com.galnelor.zeroner_pro.s2wifi;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.util.DensityUtil;
import com.galnelor.zeroner_pro.widgets.dialog.AbsCustomDialog;
import com.library.KLog;

public class S2PopWindow extends AbsCustomDialog implements View.OnClickListener{

    private Button bt_config_error;
    private Button bt_ok;
    private WifiConfigurationActivity.CallBack callBack;
    private ImageView iv_center_circle;
    private TextView text;

    public S2PopWindow(Context context) {
        super(context);
    }

    /**
     * Passes the flag unchanged to AbsCustomDialog.
     */
    public S2PopWindow(Context context, boolean isOutCancel) {
        super(context, isOutCancel);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_s2_wifi_pop_window;
    }

    @Override
    public void initView() {
        // Pads the left and right sides by 60 dp each, converted to pixels for this device. If
        // that throws, the error is logged and view setup continues.
        try {
            getWindow().getDecorView().setPadding(
                    DensityUtil.dip2px(getContext(), 60), 0, DensityUtil.dip2px(getContext(), 60), 0);
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e("dialog_heart " + e.getMessage());
        }

        bt_config_error = (Button) findViewById(R.id.bt_config_error);
        iv_center_circle = (ImageView) findViewById(R.id.iv_center_circle);
        text = (TextView) findViewById(R.id.tv_title1);


        // Only this button gets a listener, so onClick sees no other view.
        bt_config_error.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    public void setCallBack(WifiConfigurationActivity.CallBack callBack){
        this.callBack = callBack;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only bt_config_error is matched; a click from any other id does nothing.
            case R.id.bt_config_error:
                dismiss();
                break;
        }
    }

    /**
     * text is assigned in initView; calling this earlier finds it null.
     */
    public void setMessage(String message) {
        text.setText(message);
    }

}
