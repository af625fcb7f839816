package com.galnelor.zeroner_pro.homedata.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;

/**
 * The home screen's coordinator. A pull on the surrounding refresh layout may start a sync only when
 * refreshing is allowed (setRefreshing) and the header is fully expanded; otherwise this layout
 * reports that it can still scroll up, so the pull scrolls the cards and header instead.
 */
public class HomeCoordinatorLayout extends CoordinatorLayout {

    private HomeRecyclerRefresh mSwipeRefreshLayout;
    private int mAppBarOffset;
    private boolean mCanRefresh = true;

    public HomeCoordinatorLayout(Context context) {
        super(context);
    }

    public HomeCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeRefreshLayout(HomeRecyclerRefresh swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                mAppBarOffset = verticalOffset;
            }
        });
    }

    /** Whether a pull may start a sync now (false while one runs). */
    public void setRefreshing(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0 && (!mCanRefresh || mAppBarOffset != 0
                || (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isEnabled()))) {
            return true;
        }
        return super.canScrollVertically(direction);
    }
}
