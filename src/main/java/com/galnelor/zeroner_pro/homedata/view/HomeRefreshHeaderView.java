/*
 * Builds the pull header in code as a centred horizontal row: a small spinner, then a text. The
 * refresh layout calls the IRefreshStatus methods as the pull changes state, and each one sets the
 * spinner's visibility and the text. pullProgress fades the text in as the pull grows.
 */
package com.galnelor.zeroner_pro.homedata.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dinuscxj.refresh.IRefreshStatus;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.util.Util;

/**
 * The header above the home cards while pulling to sync: "pull down to sync", "release to sync",
 * then a spinner with "syncing" until the pull ends.
 */
public class HomeRefreshHeaderView extends LinearLayout implements IRefreshStatus {

    private final ProgressBar mProgress;
    private final TextView mText;

    public HomeRefreshHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 16dp above and below the row sets how tall the header is.
        int pad = Util.dip2px(context, 16);
        setPadding(0, pad, 0, pad);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mText = new TextView(context);
        mText.setTextColor(Color.GRAY);
        mText.setPadding(Util.dip2px(context, 8), 0, 0, 0);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts in the idle state, with the spinner hidden and the pull text shown.
        reset();
    }

    @Override
    public void reset() {
        mProgress.setVisibility(GONE);
        mText.setText(R.string.home_pull_to_sync);
    }

    @Override
    public void refreshing() {
        // Only the refreshing state shows the spinner.
        mProgress.setVisibility(VISIBLE);
        mText.setText(R.string.home_syncing);
    }

    @Override
    public void pullToRefresh() {
        mProgress.setVisibility(GONE);
        mText.setText(R.string.home_pull_to_sync);
    }

    @Override
    public void releaseToRefresh() {
        mProgress.setVisibility(GONE);
        mText.setText(R.string.home_release_to_sync);
    }

    @Override
    public void pullProgress(float pullDistance, float pullProgress) {
        // Alpha is 0.3 plus the progress, capped at 1: progress 0 gives 0.3, progress 0.5 gives
        // 0.8, and 0.7 or more gives 1. No other method resets the alpha.
        mText.setAlpha(Math.min(1f, 0.3f + pullProgress));
    }
}
