/*
 * Shows the privacy policy: sets up a titled layout with a back action, then loads a fixed web
 * page into its WebView.
 */
package com.galnelor.zeroner_pro.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.galnelor.zeroner_pro.R;

public class IwownPrivacyActivity extends BaseActivity2 {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iwown_private_web);
        setTitleText(R.string.about_us_url);
        setLeftBackTo();
        mWebView=(WebView)findViewById(R.id.iwown_privae_view);
        mWebView.loadUrl("http://privacy.example/ppm.html");

    }
}
