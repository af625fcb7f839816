package com.galnelor.zeroner_pro.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The drop-down panel of the detail screens that holds the month calendar (arrows, title and
 * HistoryCalendar). The screens slide it in and out with show_canlendar / hidden_canlendar.
 */
public class SportPopupWindow extends LinearLayout {

    public SportPopupWindow(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SportPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A click on the panel's free space must not fall through to the chart under it.
        setClickable(true);
    }
}
