/*
 * Collects a network name and password and runs ScaleStandIn.configureWifi on a worker thread. The
 * worker posts the int result back to the main looper, where done() turns it into a toast and
 * RESULT_OK or into an error text. The button stays disabled until done() enables it again, so a
 * second tap cannot start another attempt meanwhile.
 */
package com.galnelor.zeroner_pro.s2wifi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galnelor.standin.ScaleStandIn;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.BaseActivity2;
import com.galnelor.zeroner_pro.util.ToastUtil;
import com.galnelor.zeroner_pro.view.ClearableEditText;

/**
 * Second step of the scale's Wi-Fi setup: the network's name and password, handed to the scale
 * (its stand-in) off the main thread. Success toasts and closes with RESULT_OK; a failure says why
 * in errorMessage and lets the user try again.
 */
public class WifiInputAcitvity extends BaseActivity2 {

    @BindView(R.id.tv_wifi_name)
    ClearableEditText tvWifiName;
    @BindView(R.id.cet_pwd)
    ClearableEditText cetPwd;
    @BindView(R.id.bt_config)
    Button btConfig;
    @BindView(R.id.error_message)
    TextView errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_input);
        setLeftBackTo();
        setTitleText(R.string.scale_wifi_config_title);
        // The error line stays hidden until a check or an attempt fails.
        errorMessage.setVisibility(View.GONE);
    }

    @OnClick(R.id.bt_config)
    public void onClick(View view) {
        final String ssid = tvWifiName.getText().toString().trim();
        // The name is trimmed but the password is not, so spaces in it are passed on as typed.
        final String password = cetPwd.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            showError(getString(R.string.scale_wifi_name_empty));
            return;
        }
        errorMessage.setVisibility(View.GONE);
        btConfig.setEnabled(false);
        btConfig.setText(R.string.scale_wifi_configuring);
        // The worker hands its result to this handler because the views may only be touched on the
        // main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking call, kept off the main thread.
                final int result = ScaleStandIn.configureWifi(ssid, password);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        done(result);
                    }
                });
            }
        }, "scale-wifi-setup").start();
    }

    private void done(int result) {
        // The worker can finish after the screen has closed; the check skips the view updates and
        // setResult then.
        if (isFinishing()) {
            return;
        }
        btConfig.setEnabled(true);
        btConfig.setText(R.string.scale_wifi_config_start);
        if (result == ScaleStandIn.WIFI_OK) {
            ToastUtil.showToast(getString(R.string.scale_wifi_config_ok));
            setResult(RESULT_OK);
            finish();
        } else if (result == ScaleStandIn.WIFI_WRONG_PASSWORD) {
            showError(getString(R.string.scale_wifi_wrong_password));
        } else {
            // Every result other than WIFI_OK and WIFI_WRONG_PASSWORD ends here, not only a
            // network that was not found.
            showError(getString(R.string.scale_wifi_not_found));
        }
    }

    private void showError(String text) {
        errorMessage.setText(text);
        errorMessage.setVisibility(View.VISIBLE);
    }
}
