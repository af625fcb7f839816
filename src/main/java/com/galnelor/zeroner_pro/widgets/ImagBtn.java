/*
 * Vertical button that stacks an ImageView over a TextView and centres both. It reads the icon,
 * label and label colour from XML attributes once in the constructor, and setters change them
 * later.
 */
package com.galnelor.zeroner_pro.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button made of an icon above a label. In XML it takes android:src, android:text and
 * android:textColor.
 */
public class ImagBtn extends LinearLayout {

    // sorted by attribute id, as obtainStyledAttributes needs
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.src, android.R.attr.text};

    private ImageView mImage;
    private TextView mText;

    public ImagBtn(Context context) {
        this(context, null);
    }

    public ImagBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Makes the layout itself take taps and pressed states, because the two children are not
        // set clickable.
        setClickable(true);
        mImage = new ImageView(context);
        addView(mImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // attrs is null when the view is built in code; then the image and label stay empty.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            // Indexes follow the order of ATTRS: 0 is textColor, 1 is src and 2 is text.
            ColorStateList color = a.getColorStateList(0);
            Drawable src = a.getDrawable(1);
            CharSequence text = a.getText(2);
            // The values are read before recycle, because the TypedArray must not be used after it
            // is recycled.
            a.recycle();
            // Each value is applied only if present, so a missing attribute keeps the child's
            // default.
            if (color != null) {
                mText.setTextColor(color);
            }
            if (src != null) {
                mImage.setImageDrawable(src);
            }
            if (text != null) {
                mText.setText(text);
            }
        }
    }

    public void setImageIcon(int resId) {
        mImage.setImageResource(resId);
    }

    public void setTextViewTextStr(String text) {
        mText.setText(text);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }
}
