package com.galnelor.zeroner_pro.gps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.gps.data.TB_location_history;
import com.galnelor.zeroner_pro.gps.fragment.GpsChartFragment;
import com.galnelor.zeroner_pro.gps.fragment.GpsMapFragment;
import com.galnelor.zeroner_pro.moldel.UserConfig;

import org.litepal.crud.DataSupport;

/**
 * One run tracked by the phone's GPS (TB_location_history, its fixes in TB_location): the map with
 * its figures and the per-minute pace and step charts, one tab each. Sport types as on the home GPS
 * card: 0 run, 1 cycle, 2 walk. The pages read the run from instance, which is set, with the run's
 * summary loaded (isOk), before they are made.
 */
public class GpsRunActivity extends FragmentActivity implements View.OnClickListener {

    public static final String TIME_ID = "time_id";
    public static final String SPORT_TYPE = "sport_type";
    private static final int[] NAMES = {R.string.utils_sport_run, R.string.utils_sport_bike, R.string.utils_sport_walk};

    public static GpsRunActivity instance;

    /** The run's start (its time_id) and end, Unix seconds. */
    public long startTime;
    public long endTime;
    public int sport_type;
    /** The run's summary; null when it is not stored. */
    public TB_location_history history;
    /** True once history is loaded. */
    public boolean isOk;

    private final Fragment[] pages = new Fragment[2];
    private TextView[] tabs;

    public static Intent newIntent(Context context, long timeId, int sportType) {
        return new Intent(context, GpsRunActivity.class).putExtra(TIME_ID, timeId).putExtra(SPORT_TYPE, sportType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        startTime = getIntent().getLongExtra(TIME_ID, 0);
        sport_type = getIntent().getIntExtra(SPORT_TYPE, 0);
        history = DataSupport.where("uid=? and time_id=?", "" + UserConfig.getInstance().getNewUID(), "" + startTime)
                .findFirst(TB_location_history.class);
        endTime = history != null ? history.getEnd_time() : startTime;
        isOk = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.run_activity);
        ((TextView) findViewById(R.id.run_title)).setText(sport_type >= 0 && sport_type < NAMES.length ? getString(NAMES[sport_type]) : "");
        findViewById(R.id.run_back).setOnClickListener(this);
        findViewById(R.id.run_tab_heart).setVisibility(View.GONE);
        tabs = new TextView[]{(TextView) findViewById(R.id.run_tab_map), (TextView) findViewById(R.id.run_tab_chart)};
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        String[] tags = {"gps_map", "gps_chart"};
        for (int i = 0; i < pages.length; i++) {
            pages[i] = getSupportFragmentManager().findFragmentByTag(tags[i]);
            if (pages[i] == null) {
                pages[i] = i == 0 ? new GpsMapFragment() : new GpsChartFragment();
                ft.add(R.id.run_container, pages[i], tags[i]);
            }
            tabs[i].setOnClickListener(this);
        }
        ft.commitNow();
        select(0);
    }

    private void select(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            if (i == index) ft.show(pages[i]); else ft.hide(pages[i]);
            tabs[i].setTextColor(i == index ? 0xFFFFFFFF : 0x99FFFFFF);
        }
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.run_back) {
            finish();
        } else {
            select(v.getId() == R.id.run_tab_map ? 0 : 1);
        }
    }
}
