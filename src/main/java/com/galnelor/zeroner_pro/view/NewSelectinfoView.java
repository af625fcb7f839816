/*
 * Builds the row in code as two TextViews in a horizontal LinearLayout: the title takes all free
 * width through weight 1, and the arrow keeps its wrap width at the right end.
 */
package com.galnelor.zeroner_pro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu row of the profile tab: its title (android:text in XML) on the left and an arrow on the
 * right. The whole row is clickable.
 */
public class NewSelectinfoView extends LinearLayout {

    public NewSelectinfoView(Context context) {
        this(context, null);
    }

    public NewSelectinfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // 16 dp in pixels serves as the side padding, and three times it, 48 dp, is the minimum
        // height.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight(pad * 3);

        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.rgb(51, 51, 51));
        if (attrs != null) {
            // Only android:text is read; when it is absent getText returns null and the title
            // stays empty.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            title.setText(a.getText(0));
            a.recycle();
        }
        // Width 0 with weight 1 gives the title whatever space the arrow leaves.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView arrow = new TextView(context);
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        arrow.setTextColor(Color.rgb(170, 170, 170));
        arrow.setText("\u203A");
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
