package com.galnelor.zeroner_pro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.fragment.ChartFragment;
import com.galnelor.zeroner_pro.fragment.DataFragment;
import com.galnelor.zeroner_pro.fragment.HeartFragment;
import com.galnelor.zeroner_pro.fragment.MapFragment;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_send.File62UrlSend;
import com.galnelor.zeroner_pro.network.DataUtil;
import com.galnelor.zeroner_pro.network.NewRetrofitSportUtil;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.widgets.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * One band sport session (from the day's activity list): the map with its figures, the pace and
 * cadence charts, and the heart rate, one tab each. The pages read the session from instance, which
 * is set before they are made. A loading dialog stays up until the map page has its track
 * (dissDialog). When no sport minutes (TB_61_data) of the session are stored, the day's 61 file is
 * fetched from the backend (NewRetrofitSportUtil code 41), and once that has ended the map page's
 * figures are worked out again and the chart and heart pages are drawn again.
 */
public class RunActivity extends FragmentActivity implements DataFragment.ActivityFragmentCallBack, View.OnClickListener {

    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String SPORT_TYPE = "sport_type";
    private static final String[] TAGS = {"map", "chart", "heart"};

    public static RunActivity instance;

    /** The session's start and end, Unix seconds. */
    public long startTime;
    public long endTime;
    public int sport_type;

    private LoadingDialog loadingDialog;
    private final Fragment[] pages = new Fragment[3];
    private TextView[] tabs;

    public static Intent newIntent(Context context, long startTime, long endTime, int sportType) {
        return new Intent(context, RunActivity.class).putExtra(START_TIME, startTime)
                .putExtra(END_TIME, endTime).putExtra(SPORT_TYPE, sportType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        startTime = getIntent().getLongExtra(START_TIME, 0);
        endTime = getIntent().getLongExtra(END_TIME, 0);
        sport_type = getIntent().getIntExtra(SPORT_TYPE, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.run_activity);
        int name = Utils.getSporyImgOrName(0, sport_type);
        ((TextView) findViewById(R.id.run_title)).setText(name == -1 ? "" : getString(name));
        findViewById(R.id.run_back).setOnClickListener(this);
        tabs = new TextView[]{(TextView) findViewById(R.id.run_tab_map), (TextView) findViewById(R.id.run_tab_chart),
                (TextView) findViewById(R.id.run_tab_heart)};
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment[] made = {new MapFragment(), new ChartFragment(), new HeartFragment()};
        for (int i = 0; i < pages.length; i++) {
            pages[i] = fm.findFragmentByTag(TAGS[i]);
            if (pages[i] == null) {
                pages[i] = made[i];
                ft.add(R.id.run_container, pages[i], TAGS[i]);
            }
            tabs[i].setOnClickListener(this);
        }
        ft.commitNow();
        select(0);
        if (DataUtil.getSport61Data(startTime, endTime, sport_type, true).isEmpty()) {
            fetch61Data();
        }
    }

    /** Asks the backend for the 61 file of the session's day, as MapFragment asks for its 62 file. */
    private void fetch61Data() {
        File62UrlSend send = new File62UrlSend();
        send.setUid(UserConfig.getInstance().getNewUID());
        send.setRecordDate(new SimpleDateFormat("yyyyMMdd").format(new Date(startTime * 1000L)));
        send.setData_from(UserConfig.getInstance().getSleepDevice() + "");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("body", send);
        new NewRetrofitSportUtil(new NewRetrofitSportUtil.onWorkEndListener() {
            @Override
            public void onNetWorkEnd(int code, int loadType) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !isDestroyed()) {
                            ((MapFragment) pages[0]).getSportData();
                            ((MapFragment) pages[0]).showDataView();
                            // A detached page is made again, and reads the stored minutes anew.
                            getSupportFragmentManager().beginTransaction().detach(pages[1]).attach(pages[1])
                                    .detach(pages[2]).attach(pages[2]).commitAllowingStateLoss();
                        }
                        dissDialog();
                    }
                });
            }
        }).postDownWork(41, map);
    }

    /** Shows page index and marks its tab. */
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
        int id = v.getId();
        if (id == R.id.run_back) {
            finish();
        } else {
            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i].getId() == id) select(i);
            }
        }
    }

    /** Closes the loading dialog; may be called from any thread. */
    public void dissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** The session's length in seconds. */
    public long getSportTime() {
        return endTime - startTime;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public int getType() {
        return sport_type;
    }

    @Override
    protected void onDestroy() {
        dissDialog();
        super.onDestroy();
    }
}
