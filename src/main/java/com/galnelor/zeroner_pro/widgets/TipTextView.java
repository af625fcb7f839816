package com.galnelor.zeroner_pro.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Error tip strip at the top of a screen. It rests hidden above its place (the screen sets a
 * negative translationY); startAnim slides it down, keeps it shown for a while and slides it back.
 */
public class TipTextView extends TextView {

    private static final long SLIDE_MS = 300;
    private static final long SHOW_MS = 2000;

    private AnimatorSet mAnim;
    private float mHiddenY;

    public TipTextView(Context context) {
        super(context);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPaddingTop(int top) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    /** Shows the current text; a call while shown starts the showing again. */
    public void startAnim() {
        if (mAnim != null) {
            mAnim.removeAllListeners();
            mAnim.cancel();
        } else {
            mHiddenY = getTranslationY() < 0 ? getTranslationY() : -getHeight();
        }
        ObjectAnimator down = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), 0);
        down.setDuration(SLIDE_MS);
        ObjectAnimator up = ObjectAnimator.ofFloat(this, "translationY", 0, mHiddenY);
        up.setDuration(SLIDE_MS);
        up.setStartDelay(SHOW_MS);
        mAnim = new AnimatorSet();
        mAnim.playSequentially(down, up);
        mAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnim = null;
            }
        });
        mAnim.start();
    }

    /** Stops a running tip and puts it back out of sight. */
    public void cancelAnims() {
        if (mAnim != null) {
            mAnim.removeAllListeners();
            mAnim.cancel();
            mAnim = null;
            setTranslationY(mHiddenY);
        }
    }
}
