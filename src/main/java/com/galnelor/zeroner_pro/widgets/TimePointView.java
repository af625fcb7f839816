/*
 * Two equally wide NumberPicker wheels, for hours 0 to 23 and minutes 0 to 59, both shown as two
 * digits. A change on either wheel reads both of them and sends the listener the whole time.
 * setTime writes both wheels directly.
 */
package com.galnelor.zeroner_pro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * Picks a time of day: an hour wheel (0 to 23) and a minute wheel (00 to 59). Each turn reports
 * the new time.
 */
public class TimePointView extends LinearLayout {

    public interface OnTimeChangedListener {
        void onTimeChanged(int hour, int minute);
    }

    private final NumberPicker mHour;
    private final NumberPicker mMinute;
    private OnTimeChangedListener mListener;

    public TimePointView(Context context) {
        this(context, null);
    }

    public TimePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // picker adds each wheel to the row as it builds it, so the order of these calls puts the
        // hour on the left.
        mHour = picker(context, 23);
        mMinute = picker(context, 59);
    }

    private NumberPicker picker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Locale.US keeps the digits ASCII on any device locale, and %02d pads, so 7 is
                // shown as "07".
                return String.format(Locale.US, "%02d", value);
            }
        });
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                if (mListener != null) {
                    // Both wheels are read, so a minute change still carries the current hour.
                    mListener.onTimeChanged(getHour(), getMinute());
                }
            }
        });
        // Width 0 with weight 1 splits the row's width equally between the two wheels.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setTime(int hour, int minute) {
        mHour.setValue(hour);
        mMinute.setValue(minute);
    }

    public int getHour() {
        return mHour.getValue();
    }

    public int getMinute() {
        return mMinute.getValue();
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        mListener = listener;
    }
}
