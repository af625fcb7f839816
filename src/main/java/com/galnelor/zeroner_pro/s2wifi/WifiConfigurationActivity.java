package com.galnelor.zeroner_pro.s2wifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.BaseActivity2;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.network.HttpRetrofitUtil;

/**
 * First step of the scale's Wi-Fi setup: how to put the scale into setup mode. Next opens
 * WifiInputAcitvity for the network's name and password and closes this screen once it succeeded;
 * the help link shows what to do when the scale does not enter setup mode (S2PopWindow); clearing
 * asks the server to make the bound scale forget its Wi-Fi (the scale tab toasts the outcome).
 */
public class WifiConfigurationActivity extends BaseActivity2 implements View.OnClickListener {

    /** What the setup's help window may ask of this screen. */
    public interface CallBack {
        void retry();
    }

    static final int REQUEST_INPUT = 1;

    private S2PopWindow popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_configuration);
        setLeftBackTo();
        setTitleText(R.string.scale_wifi_config_title);
        findViewById(R.id.wifi_config_next).setOnClickListener(this);
        findViewById(R.id.wifi_config_help).setOnClickListener(this);
        findViewById(R.id.wifi_config_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_config_next:
                startActivityForResult(new Intent(this, WifiInputAcitvity.class), REQUEST_INPUT);
                break;
            case R.id.wifi_config_help:
                if (popWindow == null) {
                    popWindow = new S2PopWindow(this);
                    popWindow.setCallBack(new CallBack() {
                        @Override
                        public void retry() {
                            startActivityForResult(new Intent(WifiConfigurationActivity.this, WifiInputAcitvity.class), REQUEST_INPUT);
                        }
                    });
                }
                popWindow.show();
                popWindow.setMessage(getString(R.string.scale_wifi_config_help_text));
                break;
            case R.id.wifi_config_clear:
                long uid = UserConfig.getInstance().getNewUID();
                new HttpRetrofitUtil(this).cleanWifi(uid, S2WifiUtils.wifiScaleMac(uid));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INPUT && resultCode == RESULT_OK) {
            finish();
        }
    }
}
