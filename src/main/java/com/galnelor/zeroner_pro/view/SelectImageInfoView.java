package com.galnelor.zeroner_pro.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A SelectinfoView row led by its icon (app:siv_icon), as in the scale's settings list.
 */
public class SelectImageInfoView extends SelectinfoView {

    public SelectImageInfoView(Context context) {
        super(context);
    }

    public SelectImageInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
