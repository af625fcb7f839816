/*
 * Confirmation screen after a scale bind: it shows the MAC stored for the current user, which is
 * an empty text when none is stored, and on leaving it returns to MainActivity instead of the
 * setup screens behind it.
 */
package com.galnelor.zeroner_pro.s2wifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.BaseActivity2;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.EventbusFinish;

import org.greenrobot.eventbus.EventBus;

/**
 * Shown once a scale is bound: its MAC, and Done, which goes back to the main screen's device
 * tab, now on the scale (showScreen 3, EventbusFinish 14). Back does the same.
 */
public class BindMacOKActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mac_ok);
        setLeftBackTo();
        setTitleText(R.string.scale_bind_ok_title);
        ((TextView) findViewById(R.id.bind_ok_mac)).setText(
                S2WifiUtils.wifiScaleMac(UserConfig.getInstance().getNewUID()));
        // Done calls back() directly, so the button and the back arrow leave this screen in one
        // way.
        findViewById(R.id.bind_ok_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    public void back() {
        // showScreen is set before MainActivity is started, so the value is already in place when
        // the main screen reads it.
        ZeronerApplication.showScreen = 3;
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings the running MainActivity forward and removes the
        // activities above it instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // The event goes to the subscribers listening for code 14; finish() then closes this
        // screen as well.
        EventBus.getDefault().post(new EventbusFinish(14));
        finish();
    }
}
