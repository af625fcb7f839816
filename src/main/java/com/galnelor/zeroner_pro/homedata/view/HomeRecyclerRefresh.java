package com.galnelor.zeroner_pro.homedata.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dinuscxj.refresh.RecyclerRefreshLayout;

/**
 * The home screen's pull-to-sync container. Its content is the HomeCoordinatorLayout, which tells it
 * (through canScrollVertically) when a pull must scroll the cards back instead of syncing.
 */
public class HomeRecyclerRefresh extends RecyclerRefreshLayout {

    public HomeRecyclerRefresh(Context context) {
        super(context);
    }

    public HomeRecyclerRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
