/*
 * Lays out a list of MonthDay cells seven to a row and draws each as its day number. ZCalenderView
 * uses it for each month page and for the single week row. The height follows from the cell count,
 * and null entries are skipped when drawing and ignored by touches. setSelected supplies the
 * selected day and today's day for colouring. A finished tap is turned from its coordinates into a
 * cell index and reported to the listener.
 */
package com.galnelor.zeroner_pro.widgets.Calendar.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.galnelor.zeroner_pro.widgets.Calendar.Model.MonthDay;

import java.util.ArrayList;
import java.util.List;

/**
 * Days in rows of seven (Monday first), drawn as numbers: today in the accent colour, the
 * selected day on a filled circle. A tap on a day reports it. null cells stay blank.
 */
public class DayGridView extends View {

    public interface OnDayClickListener {
        void onDayClick(MonthDay day);
    }

    private final List<MonthDay> mDays = new ArrayList<MonthDay>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mCellHeight;
    private MonthDay mSelected;
    private MonthDay mToday;
    private OnDayClickListener mListener;

    public DayGridView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Row height in px comes from the same dp constant the calendar uses for its pager height;
        // 44 dp at density 2 gives 88 px.
        mCellHeight = (int) (ZCalenderView.CELL_HEIGHT_DP * density);
        mTextPaint.setTextSize(15 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCirclePaint.setColor(Color.rgb(0xF0, 0x41, 0x42));
    }

    public void setDays(List<MonthDay> days) {
        mDays.clear();
        // Copies the caller's list, and requestLayout is needed because a new count can change the
        // number of rows and so the height.
        mDays.addAll(days);
        requestLayout();
        invalidate();
    }

    public List<MonthDay> getDays() {
        // Returns the internal list itself, not a copy.
        return mDays;
    }

    public void setSelected(MonthDay selected, MonthDay today) {
        mSelected = selected;
        mToday = today;
        invalidate();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        mListener = listener;
    }

    private int rows() {
        // Ceiling division: 3 leading nulls plus 31 days is 34 cells, and (34 + 6) / 7 gives 5
        // rows. An empty list gives 0 rows and a zero height.
        return (mDays.size() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores heightMeasureSpec and is always rows times the cell height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), rows() * mCellHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        for (int i = 0; i < mDays.size(); i++) {
            MonthDay day = mDays.get(i);
            if (day == null) {
                continue;
            }
            // Cell centre from the index: index 9 is column 2, row 1.
            float cx = (i % 7 + 0.5f) * cellWidth;
            float cy = (i / 7 + 0.5f) * mCellHeight;
            boolean selected = day.isSameDay(mSelected);
            if (selected) {
                canvas.drawCircle(cx, cy, Math.min(cellWidth, mCellHeight) * 0.4f, mCirclePaint);
            }
            // Selected beats today. Today's number reuses the circle's colour, and every other
            // number is dark grey.
            mTextPaint.setColor(selected ? Color.WHITE : day.isSameDay(mToday) ? mCirclePaint.getColor() : Color.DKGRAY);
            // Moving the baseline by half of ascent plus descent centres the glyphs vertically on
            // cy.
            canvas.drawText(String.valueOf(day.getmDay()), cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN is what makes the view receive the following ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // Maps x to a column: x = 250 on a 700 px width gives 250 * 7 / 700 = 2.5, truncated
            // to column 2. The row comes from y in the same way.
            int col = (int) (event.getX() * 7 / getWidth());
            int index = (int) (event.getY() / mCellHeight) * 7 + col;
            if (col >= 0 && col < 7 && index >= 0 && index < mDays.size() && mDays.get(index) != null) {
                // Runs the standard click handling before the day is reported.
                performClick();
                if (mListener != null) {
                    mListener.onDayClick(mDays.get(index));
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
