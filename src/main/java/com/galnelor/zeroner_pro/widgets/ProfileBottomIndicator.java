package com.galnelor.zeroner_pro.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.galnelor.zeroner_pro.R;

/**
 * The step marks under the profile setup pages: one dot per input page (gender, height, weight,
 * birthday). controlUi(page) fills the dots up to and including that page.
 */
public class ProfileBottomIndicator extends LinearLayout {
    private static final int STEPS = 4;
    private final View[] mDots = new View[STEPS];

    public ProfileBottomIndicator(Context context) {
        this(context, null);
    }

    public ProfileBottomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < STEPS; i++) {
            mDots[i] = new View(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size;
            addView(mDots[i], lp);
        }
        controlUi(0);
    }

    /** Marks the page at position as the current one; earlier pages stay marked. */
    public void controlUi(int position) {
        for (int i = 0; i < STEPS; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(getResources().getColor(i <= position
                    ? R.color.profile_indicator_on_color : R.color.profile_indicator_off_color));
            mDots[i].setBackgroundDrawable(dot);
        }
    }
}
