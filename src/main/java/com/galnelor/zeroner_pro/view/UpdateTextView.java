package com.galnelor.zeroner_pro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of the step an update is at, followed by dots that count up (".", "..", "...") while
 * the step runs. stop() ends the dots and leaves the plain text (as for an error).
 */
public class UpdateTextView extends TextView {

    private static final long DOT_INTERVAL = 500;

    private String mText = "";
    private int mDots;
    private boolean mRunning;

    private final Runnable mDotRunnable = new Runnable() {
        @Override
        public void run() {
            mDots = (mDots + 1) % 4;
            show();
            postDelayed(this, DOT_INTERVAL);
        }
    };

    public UpdateTextView(Context context) {
        super(context);
    }

    public UpdateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpdateText(int resId) {
        setUpdateText(getContext().getString(resId));
    }

    /** Shows the step's text and (re)starts the dots. */
    public void setUpdateText(String text) {
        mText = text == null ? "" : text;
        show();
        if (!mRunning) {
            mRunning = true;
            mDots = 0;
            postDelayed(mDotRunnable, DOT_INTERVAL);
        }
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mDotRunnable);
        mDots = 0;
        show();
    }

    private void show() {
        StringBuilder sb = new StringBuilder(mText);
        for (int i = 0; i < mDots; i++) {
            sb.append('.');
        }
        setText(sb);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mDotRunnable);
        mRunning = false;
        super.onDetachedFromWindow();
    }
}
