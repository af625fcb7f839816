/*
 * Three equally wide NumberPicker wheels for year, month and day, with the year range starting at
 * the current year. A change on any wheel first resets the day wheel's maximum from the chosen
 * year and month through Calendar, then reports all three values. setDate sets the year and month
 * before that reset, so the day is checked against the new month.
 */
package com.galnelor.zeroner_pro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Picks a date: year (this year to YEARS_AHEAD years on), month (1 to 12) and day wheels; the day
 * wheel follows the month's length. Each turn reports the new date.
 */
public class YMDPicerView extends LinearLayout {

    public interface OnDateChangedListener {
        void onDateChanged(int year, int month, int day);
    }

    private static final int YEARS_AHEAD = 10;

    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    private OnDateChangedListener mListener;

    public YMDPicerView(Context context) {
        this(context, null);
    }

    public YMDPicerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The current year is read once, when the view is built.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        mYear = picker(context, year, year + YEARS_AHEAD);
        mMonth = picker(context, 1, 12);
        mDay = picker(context, 1, 31);
        // New wheels sit at their minimum, the current year, month 1 and day 1, so January gives a
        // day maximum of 31.
        updateDayMax();
    }

    private NumberPicker picker(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                // Lowering the maximum below the current day moves the day down to it, so going
                // from 31 March to February 2023 reports day 28.
                updateDayMax();
                if (mListener != null) {
                    mListener.onDateChanged(getYear(), getMonth(), getDay());
                }
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateDayMax() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the time fields and today's day, so the set below names exactly the first of
        // the chosen month.
        calendar.clear();
        // Calendar months start at 0, so wheel month 2 in 2024 becomes index 1 and
        // getActualMaximum gives 29.
        calendar.set(getYear(), getMonth() - 1, 1);
        mDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** month 1 to 12. A year before the wheel's first widens it. */
    public void setDate(int year, int month, int day) {
        if (year < mYear.getMinValue()) {
            mYear.setMinValue(year);
        }
        mYear.setValue(year);
        mMonth.setValue(month);
        // The maximum must match the new month before the day is set; otherwise day 29 for
        // February 2024 would be cut to the old month's limit.
        updateDayMax();
        mDay.setValue(day);
    }

    public int getYear() {
        return mYear.getValue();
    }

    /** 1 to 12. */
    public int getMonth() {
        return mMonth.getValue();
    }

    public int getDay() {
        return mDay.getValue();
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        mListener = listener;
    }
}
