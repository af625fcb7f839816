package com.galnelor.zeroner_pro.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The QR scan of a WiFi scale's code, opened for device class 3. This build has no scanner yet:
 * the screen closes at once with RESULT_CANCELED, leaving the device list as it was.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
