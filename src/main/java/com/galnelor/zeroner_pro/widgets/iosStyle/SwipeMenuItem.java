/*
 * Holds the settings one menu button is drawn from. SwipeMenuLayout reads the title, color, size
 * and background once, when it builds the button's TextView. The width is also read each time the
 * menu width is summed.
 */
package com.galnelor.zeroner_pro.widgets.iosStyle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: background, width (px) and title.
 */
public class SwipeMenuItem {
    private final Context mContext;
    private Drawable background;
    /**
     * In pixels; it defaults to 0, which gives the button no width and adds nothing to the menu
     * width.
     */
    private int width;
    private String title;
    /**
     * The size is applied in sp, and the color defaults to white.
     */
    private int titleSize = 15;
    private int titleColor = Color.WHITE;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** In sp. */
    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
