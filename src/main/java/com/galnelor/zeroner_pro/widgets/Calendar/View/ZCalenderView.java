/*
 * Builds the schedule calendar from three children: a weekday title row, a ViewPager with one
 * DayGridView per month, and a DayGridView for the selected day's week. mSelected is the shared
 * state. select() is the single path that updates every live page, moves the pager, rebuilds the
 * week row and notifies the listener. Both grids' taps and the pager's page changes all lead into
 * select(). Pager positions count months from January of mBaseYear.
 */
package com.galnelor.zeroner_pro.widgets.Calendar.View;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.widgets.Calendar.Model.Month;
import com.galnelor.zeroner_pro.widgets.Calendar.Model.MonthDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The schedule calendar: a row of weekday names, a pager of months and a single week row (the
 * week of the selected day). The pager starts shown and the week row hidden; each can be shown or
 * hidden. Tapping a day, or turning to another month (the same day number, or that month's last
 * day), selects it and reports it with its month and its index in the month (0 = the 1st).
 */
public class ZCalenderView extends LinearLayout {

    public interface OnDateSelectListener {
        void onDateSelect(View view, Month month, int selectIndex);
    }

    public interface MonthCalendarDismissListener {
        void whenMonthCalendarDismiss(View view);
    }

    /**
     * Package-visible so DayGridView uses the same row height that sizes the pager.
     */
    static final int CELL_HEIGHT_DP = 44;
    /** The pager spans this many years before and after the current one. */
    private static final int YEARS = 100;

    private final ViewPager mViewPager;
    private final DayGridView mWeekView;
    /**
     * The month pages the adapter currently holds, keyed by pager position. select() refreshes
     * their highlight, and destroyItem drops them.
     */
    private final SparseArray<DayGridView> mPages = new SparseArray<DayGridView>();
    private final int mBaseYear;
    private final MonthDay mToday;
    private MonthDay mSelected;
    private OnDateSelectListener mDateSelectListener;
    private MonthCalendarDismissListener mDismissListener;

    private final DayGridView.OnDayClickListener mDayClick = new DayGridView.OnDayClickListener() {
        @Override
        public void onDayClick(MonthDay day) {
            select(day);
        }
    };

    public ZCalenderView(Context context) {
        this(context, null);
    }

    public ZCalenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mToday = new MonthDay(Calendar.getInstance());
        mSelected = mToday;
        // Position 0 is January of this year; with today in year Y the pager starts at Y - 100.
        mBaseYear = mToday.getmYear() - YEARS;

        LinearLayout weekTitle = new LinearLayout(context);
        for (String name : context.getResources().getStringArray(R.array.utils_week_short)) {
            TextView tv = new TextView(context);
            tv.setText(name);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.GRAY);
            weekTitle.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        float density = context.getResources().getDisplayMetrics().density;
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(new MonthAdapter());
        // Jumps to today's month without animation. It runs before the page listener is added, so
        // it selects nothing.
        mViewPager.setCurrentItem(position(mToday), false);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position back to month: position 1203 is year mBaseYear + 100, month 3.
                Month month = new Month(mBaseYear + position / 12, position % 12);
                // Only a change to another month selects anything. When select() itself moves the
                // pager, mSelected is already in the new month, so there is no second select.
                if (mSelected.getmYear() != month.getYear() || mSelected.getmMonth() != month.getMonth()) {
                    // Keeps the day number but clamps it to the month's length: day 31 moving into
                    // a 30-day month gives index 29, the 30th.
                    select(month.getMonthDay(Math.min(mSelected.getmDay(), month.getDayCount()) - 1));
                }
            }
        });
        // Six rows is the most a month needs: up to 6 leading blanks plus 31 days is 37 cells.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (6 * CELL_HEIGHT_DP * density)));

        mWeekView = new DayGridView(context);
        mWeekView.setOnDayClickListener(mDayClick);
        mWeekView.setVisibility(GONE);
        addView(mWeekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Fills the week row for today so it has content once it is shown.
        resetWeekView();
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        mDateSelectListener = listener;
    }

    public void setMonthCalendarDismissListener(MonthCalendarDismissListener listener) {
        mDismissListener = listener;
    }

    /** Selects the day (month zero-based) as a tap on it does. */
    public void select(int year, int month, int day) {
        select(new MonthDay(year, month, day));
    }

    private void select(MonthDay day) {
        // mSelected is set before setCurrentItem so that onPageSelected sees the same month and
        // does not select again. Pages built later get the selection in instantiateItem.
        mSelected = day;
        for (int i = 0; i < mPages.size(); i++) {
            mPages.valueAt(i).setSelected(mSelected, mToday);
        }
        if (mViewPager.getCurrentItem() != position(day)) {
            mViewPager.setCurrentItem(position(day), false);
        }
        resetWeekView();
        if (mDateSelectListener != null) {
            // The day number is one-based and the reported index zero-based, so the 1st is
            // reported as 0.
            mDateSelectListener.onDateSelect(this, new Month(day.getmYear(), day.getmMonth()), day.getmDay() - 1);
        }
    }

    public boolean isViewPagerVisible() {
        return mViewPager.getVisibility() == VISIBLE;
    }

    /** Hiding the month pager tells the dismiss listener. */
    public void setViewPagerVisible(boolean visible) {
        boolean wasVisible = isViewPagerVisible();
        mViewPager.setVisibility(visible ? VISIBLE : GONE);
        // Only a change from visible to hidden notifies the listener; hiding an already hidden
        // pager does not.
        if (wasVisible && !visible && mDismissListener != null) {
            mDismissListener.whenMonthCalendarDismiss(this);
        }
    }

    public void changeViewPagerVisible() {
        setViewPagerVisible(!isViewPagerVisible());
    }

    public void setWeekViewVisible(boolean visible) {
        mWeekView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void changeWeekViewVisible() {
        setWeekViewVisible(mWeekView.getVisibility() != VISIBLE);
    }

    /** Shows in the week row the week (Monday to Sunday) of the selected day. */
    public void resetWeekView() {
        Calendar calendar = mSelected.toCalendar();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (dow + 5) % 7 is the distance back
        // to Monday. For a Wednesday (4) that is 9 % 7 = 2 days back.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        List<MonthDay> week = new ArrayList<MonthDay>();
        for (int i = 0; i < 7; i++) {
            // Calendar.add rolls over month and year ends, so the week row can hold days from two
            // months.
            week.add(new MonthDay(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        mWeekView.setDays(week);
        mWeekView.setSelected(mSelected, mToday);
    }

    private int position(MonthDay day) {
        return (day.getmYear() - mBaseYear) * 12 + day.getmMonth();
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // 100 years each side plus the current year: 201 * 12 = 2412 pages.
            return (2 * YEARS + 1) * 12;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Month month = new Month(mBaseYear + position / 12, position % 12);
            List<MonthDay> days = new ArrayList<MonthDay>();
            // One null per weekday before the 1st puts the 1st in its weekday column.
            for (int i = 0; i < month.getFirstWeekday(); i++) {
                days.add(null);
            }
            for (int i = 0; i < month.getDayCount(); i++) {
                days.add(month.getMonthDay(i));
            }
            DayGridView page = new DayGridView(getContext());
            page.setDays(days);
            page.setSelected(mSelected, mToday);
            page.setOnDayClickListener(mDayClick);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Registers the page so a later select() can update its highlight.
            mPages.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            mPages.remove(position);
        }
    }
}
