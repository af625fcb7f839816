package com.galnelor.zeroner_pro.gps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.util.NewUtil;

import java.util.Locale;

/**
 * The GPS card on the home screen: the user's total run, cycle and walk distances (TB_location_all,
 * metres), shown in km, or in miles when the profile unit is imperial (2).
 */
public class HomeGpsLayout extends LinearLayout {

    private TextView runTxt, cycleTxt, walkTxt;

    public HomeGpsLayout(Context context) {
        super(context);
        initView();
    }

    public HomeGpsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_card_gps, this);
        runTxt = (TextView) findViewById(R.id.home_gps_run);
        cycleTxt = (TextView) findViewById(R.id.home_gps_cycle);
        walkTxt = (TextView) findViewById(R.id.home_gps_walk);
        refreshView(new float[3]);
    }

    /** gps: run, cycle and walk distances in metres. */
    public void refreshView(float[] gps) {
        runTxt.setText(distance(gps, 0));
        cycleTxt.setText(distance(gps, 1));
        walkTxt.setText(distance(gps, 2));
    }

    private String distance(float[] gps, int index) {
        double km = gps != null && gps.length > index ? gps[index] / 1000.0 : 0;
        boolean mile = UserConfig.getInstance().getProfileUnit() == 2;
        String unit = getContext().getString(mile ? R.string.home_unit_mile : R.string.home_unit_km);
        return String.format(Locale.US, "%.2f %s", mile ? NewUtil.meterToMile(km) : km, unit);
    }
}
