/*
 * A RelativeLayout that builds its own children in code. On the left is an image; in the centre, a
 * LinearLayout holds the title text and an optional image; on the right sit two actions, of which
 * at most one shows. Every part uses the 48 dp bar height, and the constructor reads android:text
 * from XML as the first title. showRight records the visible right view in mRightView, so
 * setRightVisible acts on whichever action was set last. setImmersive changes only the top padding
 * and the minimum height.
 */
package com.galnelor.zeroner_pro.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: a back image on the left, the title (with an optional image right of it) in the
 * middle, and a text or an image action on the right. Takes android:text as its title in XML.
 * Immersive mode pads the top by the status bar height, for screens drawn under the status bar.
 */
public class TitleBar extends RelativeLayout {

    private ImageView mLeftImage;
    private LinearLayout mCenterLayout;
    private TextView mTitle;
    private ImageView mTitleRightImage;
    private TextView mRightText;
    private ImageView mRightImage;
    /**
     * The right view last shown by showRight, or null until setRightText or setRightImage runs.
     */
    private View mRightView;
    /**
     * 48 dp in pixels, computed once. It sets the height of every child and the base of the
     * minimum height.
     */
    private final int mBarHeight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // On a screen density of 3.0 this gives 144 px.
        mBarHeight = dp(48);
        setMinimumHeight(mBarHeight);

        mLeftImage = new ImageView(context);
        mLeftImage.setScaleType(ImageView.ScaleType.CENTER);
        mLeftImage.setVisibility(GONE);
        // Square left slot, one bar height wide and high.
        LayoutParams lp = new LayoutParams(mBarHeight, mBarHeight);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftImage, lp);

        mCenterLayout = new LinearLayout(context);
        mCenterLayout.setGravity(Gravity.CENTER);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine(true);
        mCenterLayout.addView(mTitle);
        mTitleRightImage = new ImageView(context);
        mTitleRightImage.setVisibility(GONE);
        // 6 dp gap between the title and its image.
        mTitleRightImage.setPadding(dp(6), 0, 0, 0);
        mCenterLayout.addView(mTitleRightImage);
        // Centred on the bar itself, not between the left and right views.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, mBarHeight);
        lp.addRule(CENTER_HORIZONTAL);
        addView(mCenterLayout, lp);

        mRightText = new TextView(context);
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightText.setTextColor(Color.WHITE);
        mRightText.setGravity(Gravity.CENTER);
        mRightText.setPadding(dp(12), 0, dp(12), 0);
        mRightText.setVisibility(GONE);
        // Both right views anchor to the same right edge; showRight keeps only one of them
        // visible.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, mBarHeight);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightText, lp);

        mRightImage = new ImageView(context);
        mRightImage.setScaleType(ImageView.ScaleType.CENTER);
        mRightImage.setVisibility(GONE);
        lp = new LayoutParams(mBarHeight, mBarHeight);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightImage, lp);

        // Only the XML path passes attrs. The one-argument constructor passes null and leaves the
        // title empty.
        if (attrs != null) {
            // A one-entry attribute array, so index 0 is android:text.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence title = a.getText(0);
            a.recycle();
            if (title != null) {
                mTitle.setText(title);
            }
        }
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, plus 0.5 gives 17.0,
        // truncated to 17.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    /** Pads the top by the status bar height when on, so the bar sits below the status bar. */
    public void setImmersive(boolean immersive) {
        int top = 0;
        if (immersive) {
            // Looks up the system status_bar_height dimen by name; if no id is found, the padding
            // stays 0.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            top = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        // Keeps the other paddings and replaces only the top, so a call with false removes padding
        // added earlier.
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
        // Raises the minimum height by the same amount so the 48 dp row is not squeezed; a 72 px
        // status bar on a 144 px bar gives 216.
        setMinimumHeight(mBarHeight + top);
    }

    public void setLeftImageResource(int resId) {
        mLeftImage.setImageResource(resId);
        // Setting an image also reveals the left slot, which starts hidden.
        mLeftImage.setVisibility(VISIBLE);
    }

    public void setLeftClickListener(OnClickListener listener) {
        // The listener sits on the image alone, which takes no clicks while it is GONE.
        mLeftImage.setOnClickListener(listener);
    }

    public void setLeftVisible(boolean visible) {
        mLeftImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isLeftVisible() {
        return mLeftImage.getVisibility() == VISIBLE;
    }

    /** Shows the image right of the title. */
    public void setCenterTitleRightLayout(int resId) {
        mTitleRightImage.setImageResource(resId);
        mTitleRightImage.setVisibility(VISIBLE);
    }

    /** Click on the title and its image. */
    public void setOnTitleClickListener(OnClickListener listener) {
        mCenterLayout.setOnClickListener(listener);
    }

    public void setRightText(CharSequence text, OnClickListener listener) {
        mRightText.setText(text);
        mRightText.setOnClickListener(listener);
        showRight(mRightText);
    }

    public void setRightImage(int resId, OnClickListener listener) {
        mRightImage.setImageResource(resId);
        mRightImage.setOnClickListener(listener);
        showRight(mRightImage);
    }

    /**
     * Hides the previous right view when a different one is shown, so switching from text to image
     * leaves only the image. Showing the same view again just re-sets its visibility.
     */
    private void showRight(View view) {
        if (mRightView != null && mRightView != view) {
            mRightView.setVisibility(GONE);
        }
        mRightView = view;
        view.setVisibility(VISIBLE);
    }

    /** Shows or hides the right text or image last set. */
    public void setRightVisible(boolean visible) {
        // Does nothing before any right action has been set.
        if (mRightView != null) {
            mRightView.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
