/*
 * Supplies a RecyclerView with a fixed list of three home-screen cards: position 0 is an activity
 * card, 1 a heart card and 2 a sleep card. getItemViewType maps each position to one of the three
 * type constants. onCreateViewHolder inflates the matching card layout with the constructor's
 * context and wraps it in the matching holder. Each holder looks up its child views once, when it
 * is built, so later binds can reach them without searching the view tree again.
 */
package com.galnelor.zeroner_pro.homedata.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.homedata.view.NewSleepBarView;
import com.galnelor.zeroner_pro.homedata.view.StepView;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ACTIVITY = 0;
    private static final int HEART = 1;
    private static final int SLEEP = 2;

    public HomeRecyclerAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // A viewType other than the three constants matches no case and leaves holder null;
        // getItemViewType only ever returns these three.
        switch (viewType) {
            case ACTIVITY:
                // attachToRoot is false so the parent's layout params size the card while
                // RecyclerView attaches the view itself later.
                view = LayoutInflater.from(mContext).inflate(R.layout.home_card_activity, parent, false);
                holder = new ActivityHolder(view);
                break;
            case HEART:
                view = LayoutInflater.from(mContext).inflate(R.layout.home_card_heart, parent, false);
                holder = new HeartHolder(view);
                break;
            case SLEEP:
                view = LayoutInflater.from(mContext).inflate(R.layout.home_card_sleep, parent, false);
                holder = new SleepHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, and the holder is checked with instanceof
        // before each cast, so a mismatched holder is passed over instead of throwing
        // ClassCastException.
        switch (getItemViewType(position)) {
            case ACTIVITY:
                if (holder instanceof ActivityHolder) {
                    ActivityHolder holder1 = (ActivityHolder) holder;
                }
                break;
            case HEART:
                if (holder instanceof HeartHolder) {
                    HeartHolder holder2 = (HeartHolder) holder;
                }
                break;
            case SLEEP:
                if (holder instanceof SleepHolder) {
                    SleepHolder holder3 = (SleepHolder) holder;
                }
                break;
        }

    }


    @Override
    public int getItemCount() {
        // Fixed at three, one card per type, so positions run 0 to 2.
        return 3;
    }


    @Override
    public int getItemViewType(int position) {
        int type;
        // Every position past 1 falls through to SLEEP; with a count of three, that is only
        // position 2.
        if (position == 0) {
            type = ACTIVITY;
        } else if (position == 1) {
            type = HEART;
        } else {
            type = SLEEP;
        }
        return type;
    }

    /**
     * Holds the heart card's value text, time text and line chart.
     */
    class HeartHolder extends RecyclerView.ViewHolder {

        TextView heartTxt;

        TextView timeTxt;

        LineChart lineChart;

        public HeartHolder(View view) {
            super(view);
            heartTxt = (TextView) view.findViewById(R.id.home_heart_num);
            timeTxt = (TextView) view.findViewById(R.id.home_heart_time);
            lineChart = (LineChart) view.findViewById(R.id.heart_chart);

        }
    }

    /**
     * Holds the activity card's custom step view.
     */
    class ActivityHolder extends RecyclerView.ViewHolder {

        StepView stepView;

        public ActivityHolder(View view) {
            super(view);

            stepView = (StepView) view.findViewById(R.id.home_stepview);

        }
    }


    /**
     * Holds the sleep card's hour, minute and time texts and its sleep bar view.
     */
    class SleepHolder extends RecyclerView.ViewHolder {
        TextView sleepHour;

        TextView sleepMin;

        TextView sleepTime;

        NewSleepBarView sleepBarView;

        public SleepHolder(View view) {
            super(view);

            sleepHour = (TextView) view.findViewById(R.id.home_sleep_hour);
            sleepMin = (TextView) view.findViewById(R.id.home_sleep_min);
            sleepTime = (TextView) view.findViewById(R.id.home_sleep_time);
            sleepBarView = (NewSleepBarView) view.findViewById(R.id.sleep_bar_step);

        }
    }


}
