package com.galnelor.zeroner_pro.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that cycles through the lines of its text (android:text, lines split on '\n'):
 * each line stays for the still time, then slides up and out while the next one slides in, over the
 * anim time. startAutoScroll begins the cycle from the first line, stopAutoScroll ends it.
 */
public class ScrollTextView extends TextView {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String[] mLines = new String[0];
    private int mIndex;
    private long mStillTime = 3000;
    private long mAnimTime = 300;
    private boolean mScrolling;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (!mScrolling || mLines.length < 2) {
                return;
            }
            animate().translationY(-getHeight()).alpha(0f).setDuration(mAnimTime / 2).withEndAction(new Runnable() {
                @Override
                public void run() {
                    mIndex = (mIndex + 1) % mLines.length;
                    setText(mLines[mIndex]);
                    setTranslationY(getHeight());
                    animate().translationY(0).alpha(1f).setDuration(mAnimTime / 2);
                    mHandler.postDelayed(mNext, mStillTime + mAnimTime / 2);
                }
            });
        }
    };

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        CharSequence text = getText();
        if (text != null && text.length() > 0) {
            mLines = text.toString().split("\n");
            setText(mLines[0]);
        }
    }

    /** How long each line stays, ms. */
    public void setTextStillTime(long time) {
        mStillTime = time;
    }

    /** How long the change to the next line takes, ms. */
    public void setAnimTime(long time) {
        mAnimTime = time;
    }

    public void startAutoScroll() {
        stopAutoScroll();
        mScrolling = true;
        mIndex = 0;
        if (mLines.length > 0) {
            setText(mLines[0]);
        }
        mHandler.postDelayed(mNext, mStillTime);
    }

    public void stopAutoScroll() {
        mScrolling = false;
        mHandler.removeCallbacks(mNext);
        animate().cancel();
        setTranslationY(0);
        setAlpha(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
