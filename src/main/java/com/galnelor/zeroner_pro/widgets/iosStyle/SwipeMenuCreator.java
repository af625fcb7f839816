package com.galnelor.zeroner_pro.widgets.iosStyle;

/**
 * Fills the swipe menu of each row of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
