package com.galnelor.zeroner_pro.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.galnelor.zeroner_pro.R;

/**
 * The profile tab's Help/FAQ screen: the help page shipped in the app's assets, in a WebView.
 */
public class HelpWebActivity extends BaseActivity2 {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_web);
        setTitleText(R.string.help_title);
        setLeftBackTo();
        mWebView = (WebView) findViewById(R.id.help_web_view);
        mWebView.loadUrl("file:///android_asset/help.html");
    }
}
