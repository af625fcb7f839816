/*
 * Shows the about screen. It lays out the view after the base setup, turns on the back action,
 * sets the title and fills the version line with the client version name from Util.
 */
package com.galnelor.zeroner_pro.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.util.Util;

/**
 * About the app: its name and version.
 */
public class AboutUsActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the version TextView is looked up; otherwise the lookup
        // finds no view.
        setContentView(R.layout.activity_about_us);
        setLeftBackTo();
        setTitleText(R.string.about_us_title);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_us_version, Util.getClientVersionName(this)));
    }
}
