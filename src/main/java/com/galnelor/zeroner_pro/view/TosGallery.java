/*
 * Lays out its rows by hand: layoutRows recycles every child, places the selected row at the
 * resting top plus mSelectedOffset, then adds rows above and below until the padded area is
 * covered. Touch drags and Scroller animations both feed trackMotionScroll, which shifts every
 * child, recycles rows that leave the area, adds rows at the edges and reads the selection from
 * the centre line. mFirstPosition and mSelectedOffset carry the wheel's state between these steps,
 * and computeScroll drives mMode from FLING to SETTLE to IDLE.
 */
package com.galnelor.zeroner_pro.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of adapter rows: three rows are shown and the middle one is the selected row.
 * Dragging or flinging moves the rows; the selection follows the row under the middle line and
 * the OnItemSelectedListener hears each change at once, while the rows are still placed as they
 * were: moving forward the new row is child 2 and the old one child 1, moving back the new row is
 * child 1 between children 0 and 2. When the motion stops the wheel settles on the selected row
 * and calls the OnEndFlingListener. With scroll cycle on (and at least three rows) the last row
 * is followed by the first; otherwise the wheel stops at both ends.
 */
public class TosGallery extends TosAdapterView<Adapter> {

    /** Told when the wheel has come to rest after being moved by hand. */
    public interface OnEndFlingListener {
        void onEndFling(TosGallery v);
    }

    /**
     * getRowHeight, getRestingTop and the default measured height all divide or multiply by this.
     */
    protected static final int VISIBLE_ROWS = 3;
    /**
     * computeScroll does nothing in MODE_IDLE; a finished fling moves on to a settle, and a
     * finished settle tells the OnEndFlingListener.
     */
    private static final int MODE_IDLE = 0;
    private static final int MODE_FLING = 1;
    private static final int MODE_SETTLE = 2;

    private Adapter mAdapter;
    private boolean mScrollCycle;
    private OnEndFlingListener mOnEndFlingListener;
    /** Adapter position of child 0. */
    private int mFirstPosition;
    /** Top of the selected row minus its resting top; not 0 only while the wheel moves. */
    private int mSelectedOffset;
    /**
     * Detached rows kept as convertViews for getView; makeRow takes the one added last.
     */
    private final List<View> mRecycled = new ArrayList<View>();
    /**
     * While true, this view's requestLayout calls are dropped, so adding and measuring a row
     * during layout does not queue another layout pass.
     */
    private boolean mBlockLayoutRequests;

    private final Scroller mScroller;
    private int mMode = MODE_IDLE;
    /**
     * Scroller Y at the last computeScroll frame; each frame applies only the change since then.
     */
    private int mLastScrollerY;
    private VelocityTracker mVelocityTracker;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    /**
     * Any data change rebuilds the rows around the current selection, which layoutRows clamps to
     * the new count.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            relayout();
        }

        @Override
        public void onInvalidated() {
            relayout();
        }
    };

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TosGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // Rows from the previous adapter are not reused, and any fling or settle in progress is
        // stopped.
        mRecycled.clear();
        removeAllViewsInLayout();
        stopMotion();
        mSelectedOffset = 0;
        // A new adapter starts on its first row, or on none when it is empty.
        mSelectedPosition = (adapter != null && adapter.getCount() > 0) ? 0 : INVALID_POSITION;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        relayout();
    }

    /** Puts the row at position in the middle at once. The selection listener is not called. */
    @Override
    public void setSelection(int position) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        stopMotion();
        // Out-of-range positions are clamped: 12 with 10 rows selects 9, and -3 selects 0.
        mSelectedPosition = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
        mSelectedOffset = 0;
        relayout();
    }

    public void setScrollCycle(boolean scrollCycle) {
        if (mScrollCycle != scrollCycle) {
            mScrollCycle = scrollCycle;
            // Cycling changes which positions fill above and below, so the rows are rebuilt.
            relayout();
        }
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        mOnEndFlingListener = listener;
    }

    private boolean isCycling() {
        // Below three rows cycling counts as off, so prevPosition and nextPosition stop at the
        // ends.
        return mScrollCycle && mAdapter != null && mAdapter.getCount() >= VISIBLE_ROWS;
    }

    protected int getRowHeight() {
        // Whole thirds of the inner height, never below 1: a 301 px inner height gives 100 px rows
        // with 1 px left over.
        return Math.max(1, (getHeight() - getPaddingTop() - getPaddingBottom()) / VISIBLE_ROWS);
    }

    /** Top of the middle row when the wheel is at rest. */
    protected int getRestingTop() {
        int inner = getHeight() - getPaddingTop() - getPaddingBottom();
        // Centres one row in the inner area: 300 px inner, 100 px rows and 10 px top padding give
        // 110.
        return getPaddingTop() + (inner - getRowHeight()) / 2;
    }

    private int getCentreLine() {
        // The selected row is the one whose span contains this line.
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
    }

    private int positionOf(int childIndex) {
        int p = mFirstPosition + childIndex;
        // Children hold consecutive positions from mFirstPosition; with cycling the sum wraps, so
        // with first 9 of 10 rows, child 2 is position 1.
        return isCycling() ? p % mAdapter.getCount() : p;
    }

    private int prevPosition(int p) {
        int count = mAdapter.getCount();
        if (isCycling()) {
            // Adding count before % keeps the result non-negative: 0 goes to count - 1.
            return (p - 1 + count) % count;
        }
        // Without cycling this reaches -1 above row 0, which fillUp treats as the end.
        return p - 1;
    }

    private int nextPosition(int p) {
        int count = mAdapter.getCount();
        if (isCycling()) {
            return (p + 1) % count;
        }
        // INVALID_POSITION past the last row is what stops fillDown.
        return p + 1 < count ? p + 1 : INVALID_POSITION;
    }

    @Override
    public void requestLayout() {
        // Dropped while makeRow is adding a row.
        if (!mBlockLayoutRequests) {
            super.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // Without an exact height the wheel asks for three 40 dp rows plus padding, rounded to
        // whole pixels: at density 2 that is 240 px plus padding.
        int wanted = VISIBLE_ROWS * (int) (40 * getResources().getDisplayMetrics().density + 0.5f)
                + getPaddingTop() + getPaddingBottom();
        int height = mode == MeasureSpec.EXACTLY ? size : mode == MeasureSpec.AT_MOST ? Math.min(wanted, size) : wanted;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A size change alters row height and resting top, so the rows are rebuilt; otherwise each
        // child keeps its top and is only measured and placed again.
        if (changed || getChildCount() == 0) {
            layoutRows();
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureAndPlace(child, child.getTop());
        }
    }

    /** Rebuilds the rows now when the wheel has a size, else at its first layout. */
    private void relayout() {
        // Before the first layout the height is 0; the rows are then built in onLayout, where
        // there are no children yet.
        if (getHeight() == 0) {
            requestLayout();
            return;
        }
        layoutRows();
        invalidate();
    }

    private void layoutRows() {
        // Every current child goes to the recycle list first, so getView can reuse it.
        for (int i = 0; i < getChildCount(); i++) {
            mRecycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0) {
            mSelectedPosition = INVALID_POSITION;
            return;
        }
        // The selection is clamped to the current count; only when it falls past the end is the
        // in-flight offset dropped too.
        if (mSelectedPosition < 0) {
            mSelectedPosition = 0;
        } else if (mSelectedPosition >= count) {
            mSelectedPosition = count - 1;
            mSelectedOffset = 0;
        }
        // Building starts from the selected row alone, so it is child 0 until fillUp inserts rows
        // before it.
        mFirstPosition = mSelectedPosition;
        makeRow(mSelectedPosition, getRestingTop() + mSelectedOffset, -1);
        fillUp();
        fillDown();
    }

    private View makeRow(int position, int top, int index) {
        // The flag is cleared in finally, so an exception from getView does not leave layout
        // requests blocked.
        mBlockLayoutRequests = true;
        try {
            View scrap = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
            View child = mAdapter.getView(position, scrap, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            // The last argument stops this addition from requesting a layout of the gallery.
            addViewInLayout(child, index, lp, true);
            measureAndPlace(child, top);
            return child;
        } finally {
            mBlockLayoutRequests = false;
        }
    }

    private void measureAndPlace(View child, int top) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getRowHeight();
        // Each row is forced to the full inner width and exactly one row height.
        child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        child.layout(getPaddingLeft(), top, getPaddingLeft() + width, top + height);
    }

    private void fillUp() {
        while (getChildCount() > 0) {
            View first = getChildAt(0);
            // Stops once the first row reaches the top padding edge, or when prevPosition runs out
            // of rows.
            if (first.getTop() <= getPaddingTop()) {
                break;
            }
            int pos = prevPosition(mFirstPosition);
            if (pos < 0) {
                break;
            }
            // New rows go in at index 0, directly above, and mFirstPosition moves back to match.
            makeRow(pos, first.getTop() - getRowHeight(), 0);
            mFirstPosition = pos;
        }
    }

    private void fillDown() {
        int bottomEdge = getHeight() - getPaddingBottom();
        while (getChildCount() > 0) {
            View last = getChildAt(getChildCount() - 1);
            if (last.getBottom() >= bottomEdge) {
                break;
            }
            // The next position follows the last child's own position, which wraps when cycling.
            int pos = nextPosition(positionOf(getChildCount() - 1));
            if (pos < 0) {
                break;
            }
            makeRow(pos, last.getBottom(), -1);
        }
    }

    /** Drops the rows that moved fully out of sight. */
    private void removeHidden() {
        // At least one row is kept; each removed top row moves mFirstPosition to the position of
        // the old child 1, read before the removal.
        while (getChildCount() > 1 && getChildAt(0).getBottom() <= getPaddingTop()) {
            int next = positionOf(1);
            mRecycled.add(getChildAt(0));
            removeViewsInLayout(0, 1);
            mFirstPosition = next;
        }
        int bottomEdge = getHeight() - getPaddingBottom();
        // Rows at or below the bottom padding edge are dropped; mFirstPosition is not affected.
        while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getTop() >= bottomEdge) {
            mRecycled.add(getChildAt(getChildCount() - 1));
            removeViewsInLayout(getChildCount() - 1, 1);
        }
    }

    /**
     * Moves the rows by dy pixels (positive: down, towards earlier rows), in steps of at most half a
     * row so each change of selection is reported with the rows placed as described above.
     * Without scroll cycle the move stops at the first and last row.
     */
    private void trackMotionScroll(int dy) {
        if (getChildCount() == 0 || mAdapter == null) {
            return;
        }
        int h = getRowHeight();
        if (!isCycling()) {
            // scrolled is how far the content has moved up from row 0 at rest: row 3 with 100 px
            // rows and offset -20 gives 320. The clamp keeps scrolled - dy between 0 and the last
            // row's value.
            int scrolled = mSelectedPosition * h - mSelectedOffset;
            int max = (mAdapter.getCount() - 1) * h;
            dy = Math.max(scrolled - max, Math.min(dy, scrolled));
        }
        // With steps of half a row, the centre line crosses at most one row boundary per step, so
        // the listener hears every row passed: a 250 px move with 100 px rows runs five 50 px
        // steps.
        int maxStep = Math.max(1, h / 2);
        while (dy != 0 && getChildCount() > 0) {
            int step = dy > 0 ? Math.min(dy, maxStep) : Math.max(dy, -maxStep);
            dy -= step;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(step);
            }
            // Hidden rows are recycled before new ones are made, so the fills can reuse them, and
            // the selection is read only once the rows cover the area again.
            removeHidden();
            fillUp();
            fillDown();
            updateSelection();
        }
        invalidate();
    }

    private void updateSelection() {
        int centre = getCentreLine();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Top inclusive and bottom exclusive, so a centre line on a boundary belongs to the
            // lower row.
            if (child.getTop() <= centre && centre < child.getBottom()) {
                int pos = positionOf(i);
                // The offset is recorded even when the row is unchanged; settle scrolls by its
                // negative.
                mSelectedOffset = child.getTop() - getRestingTop();
                if (pos != mSelectedPosition) {
                    mSelectedPosition = pos;
                    fireOnSelected(child);
                }
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false with no rows leaves the touch to other views.
        if (!isEnabled() || mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling or settle without calling the OnEndFlingListener.
                stopMotion();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // A drag starts only past the touch slop; mLastY is reset to the current point so
                // the slop distance is not applied as a jump.
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    mLastY = y;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        // Keeps a scrolling parent from taking over the vertical drag.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    // Fractions are dropped and mLastY advances only by the whole pixels used, so
                    // the remainder carries into the next move.
                    int dy = (int) (y - mLastY);
                    if (dy != 0) {
                        trackMotionScroll(dy);
                        mLastY += dy;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                float velocity = 0;
                if (mDragging) {
                    // Pixels per second, capped at the system maximum; a touch that never became a
                    // drag counts as 0 and settles.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    velocity = mVelocityTracker.getYVelocity();
                }
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    fling((int) velocity);
                } else {
                    settle();
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                settle();
                endTouch();
                break;
        }
        return true;
    }

    private void endTouch() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void fling(int velocity) {
        // With cycling the bounds are so wide that the fling is in practice never stopped by them.
        int min = -Integer.MAX_VALUE / 2;
        int max = Integer.MAX_VALUE / 2;
        if (!isCycling()) {
            int h = getRowHeight();
            int scrolled = mSelectedPosition * h - mSelectedOffset;
            // Positive Y moves towards row 0, so max lets the fling reach row 0 and min lets it
            // reach the last row, matching the clamp in trackMotionScroll.
            min = scrolled - (mAdapter.getCount() - 1) * h;
            max = scrolled;
        }
        mMode = MODE_FLING;
        mLastScrollerY = 0;
        // Scroller Y starts at 0, and computeScroll applies each frame's change as dy.
        mScroller.fling(0, 0, 0, velocity, 0, 0, min, max);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /** Brings the selected row to rest in the middle, then tells the OnEndFlingListener. */
    private void settle() {
        // With no rows there is nothing to move, so the wheel ends as if already at rest.
        int offset = getChildCount() == 0 ? 0 : mSelectedOffset;
        if (offset == 0) {
            mMode = MODE_IDLE;
            if (mOnEndFlingListener != null) {
                mOnEndFlingListener.onEndFling(this);
            }
            return;
        }
        mMode = MODE_SETTLE;
        mLastScrollerY = 0;
        // Scrolls by -offset over 200 ms: an offset of -30 moves the rows 30 px down so the
        // selected row's top meets the resting top.
        mScroller.startScroll(0, 0, 0, -offset, 200);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * The rows stay where they are, so mSelectedOffset may remain non-zero until the next settle
     * or rebuild.
     */
    private void stopMotion() {
        mScroller.forceFinished(true);
        mMode = MODE_IDLE;
    }

    @Override
    public void computeScroll() {
        if (mMode == MODE_IDLE) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            int dy = y - mLastScrollerY;
            mLastScrollerY = y;
            if (dy != 0) {
                trackMotionScroll(dy);
            }
            // Each unfinished frame asks for another, which runs computeScroll again.
            if (!mScroller.isFinished()) {
                ViewCompat.postInvalidateOnAnimation(this);
                return;
            }
        }
        // A finished fling may stop between rows, so it settles next; a finished settle ends the
        // motion and tells the listener.
        if (mMode == MODE_FLING) {
            settle();
        } else {
            mMode = MODE_IDLE;
            if (mOnEndFlingListener != null) {
                mOnEndFlingListener.onEndFling(this);
            }
        }
    }
}
