/*
 * Builds two NumberPicker wheels with a dash between them. Each wheel is filled with display
 * strings taken from a string-array resource or from a min-to-max number range, and its values are
 * 0-based positions into those strings. Value changes report onScroll every time and onEnd only
 * while no scroll is under way, and the scroll listener reports onEnd when a wheel settles. Both
 * wheels share the mScrolling flag that links these two paths.
 */
package com.galnelor.zeroner_pro.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;

/**
 * Two wheels side by side that pick a start and an end, each by position in its own list. A list
 * is a string array (app:tiv_startEntries, app:tiv_endEntries) or a range of whole numbers
 * (app:tiv_startMin to app:tiv_startMax, app:tiv_endMin to app:tiv_endMax).
 */
public class TimeIntervalView extends LinearLayout {

    public interface OnScrollChangeListener {
        /** A wheel moved; the positions now shown. */
        void onScroll(int startIndex, int endIndex);

        /** The wheels came to rest on these positions. */
        void onEnd(int startIndex, int endIndex);
    }

    private NumberPicker mStart;
    private NumberPicker mEnd;
    private OnScrollChangeListener mListener;
    /**
     * Shared by both wheels and set by whichever wheel last reported a scroll state, so value
     * changes during a drag or fling hold back onEnd until that wheel goes idle.
     */
    private boolean mScrolling;

    public TimeIntervalView(Context context) {
        this(context, null);
    }

    public TimeIntervalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // With no attributes every lookup below falls back to its default, so each wheel takes the
        // range path with 0 to 0 and shows the single entry "0".
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeIntervalView);
        mStart = wheel(entries(a, R.styleable.TimeIntervalView_tiv_startEntries,
                R.styleable.TimeIntervalView_tiv_startMin, R.styleable.TimeIntervalView_tiv_startMax));
        TextView dash = new TextView(context);
        dash.setText(" - ");
        addView(dash);
        mEnd = wheel(entries(a, R.styleable.TimeIntervalView_tiv_endEntries,
                R.styleable.TimeIntervalView_tiv_endMin, R.styleable.TimeIntervalView_tiv_endMax));
        a.recycle();
    }

    private String[] entries(TypedArray a, int entries, int min, int max) {
        // A string array, when given, takes priority over the min and max range.
        int resId = a.getResourceId(entries, 0);
        if (resId != 0) {
            return getResources().getStringArray(resId);
        }
        int from = a.getInt(min, 0);
        // The length is max minus min plus 1, so min 8 and max 10 give "8", "9", "10". When max is
        // below min, Math.max keeps one entry holding min, because a wheel needs at least one
        // value.
        String[] values = new String[Math.max(1, a.getInt(max, 0) - from + 1)];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(from + i);
        }
        return values;
    }

    private NumberPicker wheel(String[] values) {
        NumberPicker picker = new NumberPicker(getContext());
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        // Positions run from 0 to length - 1, so the range holds exactly as many values as there
        // are display strings, as setDisplayedValues needs.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Without wrapping, the wheel stops at its ends instead of jumping from the first entry to
        // the last.
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mListener != null) {
                    // Both wheels are read rather than newVal, so the listener always gets the
                    // full start and end pair.
                    mListener.onScroll(getStartTimeCurrPosition(), getEndTimeCurrentPosition());
                    // A change that comes while no scroll is active, such as a tap on an arrow, is
                    // final at once.
                    if (!mScrolling) {
                        mListener.onEnd(getStartTimeCurrPosition(), getEndTimeCurrentPosition());
                    }
                }
            }
        });
        picker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                // Any state other than idle, whether touch scroll or fling, counts as scrolling.
                mScrolling = scrollState != SCROLL_STATE_IDLE;
                if (!mScrolling && mListener != null) {
                    mListener.onEnd(getStartTimeCurrPosition(), getEndTimeCurrentPosition());
                }
            }
        });
        addView(picker);
        return picker;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mListener = listener;
    }

    public int getStartTimeCurrPosition() {
        return mStart.getValue();
    }

    public int getEndTimeCurrentPosition() {
        return mEnd.getValue();
    }

    /** Positions outside the list go to its nearest end. */
    public void setStartCurrPosition(int position) {
        mStart.setValue(Math.max(0, Math.min(position, mStart.getMaxValue())));
    }

    public void setEndCurrPosition(int position) {
        // Clamped like the start wheel: with 3 entries, 5 becomes 2 and -1 becomes 0.
        mEnd.setValue(Math.max(0, Math.min(position, mEnd.getMaxValue())));
    }
}
