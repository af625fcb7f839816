package com.galnelor.zeroner_pro.history.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnelor.zeroner_pro.moldel.CalendarDayClickData;
import com.galnelor.zeroner_pro.moldel.OnCalendarDayClick;

import java.util.Calendar;

/**
 * A month of days drawn on a grid (a row of weekday initials, then a week per row, Sunday first).
 * The day given to update() is ringed with the round colour. Days after today are greyed and
 * cannot be picked; a picked day is reported with its year and month (1 to 12).
 */
public class HistoryCalendar extends View {

    private static final String[] WEEK = {"S", "M", "T", "W", "T", "F", "S"};

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCalendarDayClick onCalendarDayClick;
    private int year;
    private int month;
    private int selectedDay;
    private float rowHeight;
    private float downX;
    private float downY;

    public HistoryCalendar(Context context) {
        this(context, null);
    }

    public HistoryCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = 40 * density;
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        roundPaint.setColor(0xff1374d4);
        update();
    }

    public void setOnCalendarDayClick(OnCalendarDayClick onCalendarDayClick) {
        this.onCalendarDayClick = onCalendarDayClick;
    }

    public void setRoundColor(int color) {
        roundPaint.setColor(color);
        invalidate();
    }

    /** Shows the current month with today ringed. */
    public void update() {
        Calendar c = Calendar.getInstance();
        update(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** Shows month (1 to 12) of year with day ringed. */
    public void update(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.selectedDay = day;
        requestLayout();
        invalidate();
    }

    /** Column (0 = Sunday) of the 1st of the month. */
    private int firstColumn() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int weeks() {
        return (firstColumn() + daysInMonth() + 6) / 7;
    }

    /** Whether day of the shown month lies after today. */
    private boolean isFuture(int day) {
        Calendar today = Calendar.getInstance();
        int now = today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH);
        return year * 10000 + month * 100 + day > now;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (rowHeight * (weeks() + 1)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        float top = getPaddingTop();
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        textPaint.setColor(0x99ffffff);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], getPaddingLeft() + cellWidth * (i + 0.5f), top + rowHeight / 2 - textOffset, textPaint);
        }
        int first = firstColumn();
        int days = daysInMonth();
        float radius = Math.min(cellWidth, rowHeight) * 0.4f;
        for (int day = 1; day <= days; day++) {
            int index = first + day - 1;
            float cx = getPaddingLeft() + cellWidth * (index % 7 + 0.5f);
            float cy = top + rowHeight * (index / 7 + 1.5f);
            if (day == selectedDay) {
                canvas.drawCircle(cx, cy, radius, roundPaint);
            }
            textPaint.setColor(isFuture(day) ? 0x66ffffff : Color.WHITE);
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, textPaint);
        }
    }

    /** The day under (x, y), or 0 for the weekday row, an empty cell or outside the grid. */
    private int dayAt(float x, float y) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        int row = (int) ((y - getPaddingTop()) / rowHeight) - 1;
        int column = (int) ((x - getPaddingLeft()) / cellWidth);
        if (row < 0 || column < 0 || column > 6 || y < getPaddingTop() || x < getPaddingLeft()) {
            return 0;
        }
        int day = row * 7 + column - firstColumn() + 1;
        return day >= 1 && day <= daysInMonth() ? day : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int day = dayAt(event.getX(), event.getY());
                if (day > 0 && day == dayAt(downX, downY) && !isFuture(day)) {
                    pick(day);
                }
                return true;
            default:
                return true;
        }
    }

    /** Rings day and reports it, as a tap on it does. */
    private void pick(int day) {
        selectedDay = day;
        invalidate();
        if (onCalendarDayClick != null) {
            onCalendarDayClick.onDayClick(new CalendarDayClickData(year, month, day));
        }
    }
}
