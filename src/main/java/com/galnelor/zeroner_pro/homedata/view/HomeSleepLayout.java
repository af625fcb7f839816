/*
 * Compound view for the home sleep card: it inflates the sleep layout into itself, gives the hour
 * and minute digits the app's bold font and starts in the empty state. refreshSleep either
 * restores that empty state when given null or fills the hours, minutes, sleep bar and sync-time
 * caption from a HomeSleepData.
 */
package com.galnelor.zeroner_pro.homedata.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.homedata.data.HomeSleepData;
import com.galnelor.zeroner_pro.moldel.UserConfig;

public class HomeSleepLayout extends LinearLayout {

    private NewSleepBarView barView;
    private TextView hours,mins,times,noData;

    public HomeSleepLayout(Context context) {
        super(context);
        initView();
    }

    public HomeSleepLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_card_sleep, this);
        barView = (NewSleepBarView) findViewById(R.id.sleep_bar_step);
        hours= (TextView) findViewById(R.id.home_sleep_hour);
        mins= (TextView) findViewById(R.id.home_sleep_min);
        times = (TextView) findViewById(R.id.home_sleep_time);
        noData= (TextView) findViewById(R.id.home_sleep_null);
        hours.setTypeface(ZeronerApplication.dincond_bold_font);
        mins.setTypeface(ZeronerApplication.dincond_bold_font);
        // Until the first refresh, the card shows zeros and the no-data text.
        noSleep();
    }

    public void refreshSleep(HomeSleepData sleepData){
        if (sleepData==null){
            noSleep();
            // The caption is still set, formatted with an empty argument in place of a time.
            times.setText(getContext().getString(R.string.sleep_sync_time,""));
        }else {
            noData.setVisibility(GONE);
            // Total minutes are split into hours and remainder, e.g. 455 gives 7 and 35, and 425
            // gives 7 and 5.
            hours.setText(String.valueOf(sleepData.getTotalMin()/60));
            mins.setText(String.valueOf(sleepData.getTotalMin()%60));
            barView.setButtonTextAndWidth(sleepData.getNonbott(), sleepData.getBarWidth(), sleepData.getSleepStatus(), sleepData.getStartMin(), sleepData.getEndMin());
            // The stored sleep time is shown only when it is set and the model type is not 1;
            // otherwise the caption gets an empty argument.
            if (UserConfig.getInstance().getSleepTime() == null || UserConfig.getInstance().getModelType() == 1) {
                times.setText(getContext().getString(R.string.sleep_sync_time,""));
            } else {
                times.setText(getContext().getString(R.string.sleep_sync_time,UserConfig.getInstance().getSleepTime()));
            }
        }

    }

    /**
     * Empty state: zero digits, visible no-data text and a cleared bar; refreshSleep hides the
     * text again when data arrives.
     */
    private void noSleep(){
        hours.setText("0");
        mins.setText("00");
        noData.setVisibility(VISIBLE);
        barView.noData();
    }
}
