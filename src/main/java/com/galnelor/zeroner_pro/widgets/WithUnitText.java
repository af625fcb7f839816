/*
 * Builds a number TextView and a unit TextView in one row, aligned on their text baseline.
 * Defaults of 24 and 12 scaled pixels and two greys are used unless XML attributes override them,
 * and both sizes are applied as raw pixels. After construction the setters change the texts, and
 * getNumText reads the number back.
 */
package com.galnelor.zeroner_pro.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;

/**
 * A number followed by its unit in smaller type, e.g. "10000 steps". Both can be given in XML
 * (numText, unitText, numTextSize, unitTextSize, numTextColor, unitTextColor) and changed in code.
 */
public class WithUnitText extends LinearLayout {
    private final TextView mNumTv;
    private final TextView mUnitTv;

    public WithUnitText(Context context) {
        this(context, null);
    }

    public WithUnitText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Baseline alignment makes the smaller unit text sit on the number's baseline instead of
        // being centred beside it.
        setBaselineAligned(true);
        mNumTv = new TextView(context);
        mUnitTv = new TextView(context);
        // scaledDensity turns sp into pixels, so the defaults follow the user's font scale; with
        // scaledDensity 3 the number is 72 px and the unit 36 px.
        float density = getResources().getDisplayMetrics().scaledDensity;
        float numSize = 24 * density;
        float unitSize = 12 * density;
        int numColor = 0xFF333333;
        int unitColor = 0xFF888888;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WithUnitText);
            mNumTv.setText(a.getString(R.styleable.WithUnitText_numText));
            mUnitTv.setText(a.getString(R.styleable.WithUnitText_unitText));
            // getDimension returns pixels with the resource's unit already converted, so the XML
            // value and the default are both in pixels, which is why COMPLEX_UNIT_PX is used
            // below.
            numSize = a.getDimension(R.styleable.WithUnitText_numTextSize, numSize);
            unitSize = a.getDimension(R.styleable.WithUnitText_unitTextSize, unitSize);
            numColor = a.getColor(R.styleable.WithUnitText_numTextColor, numColor);
            unitColor = a.getColor(R.styleable.WithUnitText_unitTextColor, unitColor);
            a.recycle();
        }
        mNumTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, numSize);
        mUnitTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize);
        mNumTv.setTextColor(numColor);
        mUnitTv.setTextColor(unitColor);
        // A 4 sp left padding on the unit gives a gap after the number that grows with the font
        // scale.
        mUnitTv.setPadding((int) (4 * density), 0, 0, 0);
        addView(mNumTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mUnitTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNumTv(String num) {
        mNumTv.setText(num);
    }

    public void setUnitTv(String unit) {
        mUnitTv.setText(unit);
    }

    public String getNumText() {
        // Returns the text as shown, not a parsed number.
        return mNumTv.getText().toString();
    }
}
