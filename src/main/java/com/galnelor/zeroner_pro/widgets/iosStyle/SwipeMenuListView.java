/*
 * Wraps the app's adapter in MenuAdapter so that each row becomes a SwipeMenuLayout, then drives
 * those rows from touch. dispatchTouchEvent records where each gesture starts and closes an open
 * row that is touched elsewhere. onInterceptTouchEvent and onTouchEvent take over horizontal
 * drags, move the row, and open or close it on release. mOpenView tracks the single open row
 * across open, close and the adapter's recycling.
 */
package com.galnelor.zeroner_pro.widgets.iosStyle;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows slide left to show a menu (made for each row by the SwipeMenuCreator).
 * A row left more than half open opens, else it closes; one row is open at a time, and a touch
 * elsewhere closes it. A menu button click reports the row's adapter position (headers not
 * counted), the menu and the button's index, then closes the row.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private SwipeMenuLayout.OnMenuStateChangeListener mOnMenuStateChangeListener;

    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenView;
    private float mDownX, mDownY;
    /**
     * The row's scroll at the down event, so a drag on an open row continues from where the row
     * already is.
     */
    private int mStartOffset;
    private boolean mSwiping;
    /** The gesture only closed the open row: the rest of it is ignored. */
    private boolean mSwallow;

    private final SwipeMenuLayout.OnItemClick mItemClick = new SwipeMenuLayout.OnItemClick() {
        @Override
        public void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
            // Closing first means the state listener hears false before the click is reported.
            close(layout);
            if (mOnMenuItemClickListener != null) {
                mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
            }
        }
    };

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnMenuStateChangeListener(SwipeMenuLayout.OnMenuStateChangeListener listener) {
        mOnMenuStateChangeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old rows are discarded, so no stale open row may be kept.
        mOpenView = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Opens the menu of the row at the adapter position (headers not counted), if it is shown. */
    public void openMenu(int position) {
        // Converts the position to a child index: with 1 header and first visible position 3,
        // position 5 is child 3. getChildAt gives null outside the shown rows, and the instanceof
        // check skips that case.
        View child = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        if (child instanceof SwipeMenuLayout) {
            open((SwipeMenuLayout) child);
        }
    }

    private void open(SwipeMenuLayout layout) {
        // Closes any other open row first, which keeps at most one row open.
        if (mOpenView != null && mOpenView != layout) {
            mOpenView.closeMenu();
        }
        layout.openMenu();
        mOpenView = layout;
        if (mOnMenuStateChangeListener != null) {
            mOnMenuStateChangeListener.onMenuStateChange(true);
        }
    }

    private void close(SwipeMenuLayout layout) {
        layout.closeMenu();
        if (mOpenView == layout) {
            mOpenView = null;
        }
        if (mOnMenuStateChangeListener != null) {
            mOnMenuStateChangeListener.onMenuStateChange(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            mSwallow = false;
            // pointToPosition gives a position that counts headers, so subtracting the first
            // visible position gives the child index. A miss yields no SwipeMenuLayout and leaves
            // mTouchView null.
            View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            mStartOffset = mTouchView == null ? 0 : mTouchView.getScrollX();
            // A down on the open row's button area passes through so the button can be clicked.
            // Example: a row 1080 wide, scrolled 200, touched at x 900 maps to 1100, past the
            // width. Any other down closes the open row and swallows the whole gesture.
            if (mOpenView != null && !(mOpenView == mTouchView && mDownX + mOpenView.getScrollX() >= mOpenView.getWidth())) {
                close(mOpenView);
                mSwallow = true;
            }
        }
        if (mSwallow) {
            // Returning true keeps the gesture from the ListView, so it neither clicks nor
            // scrolls.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // Example: with a slop of 16, dx 30 and dy 10 count as a swipe, but dx 30 and dy 40 do
        // not.
        return mTouchView != null && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the gesture here stops a child that consumes touches from keeping it once the
        // drag turns horizontal.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
            mSwiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (!mSwiping && action == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
            mSwiping = true;
            // When the ListView itself was handling the gesture, a cancelled copy clears its
            // pressed row and any pending click or scroll before the swipe takes over. Using a
            // copy leaves ev unchanged.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!mSwiping) {
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Dragging left raises the offset: from a closed row, moving 150 px left gives offset
            // 150, which setOffset then clamps.
            mTouchView.setOffset(mStartOffset + (int) (mDownX - ev.getX()));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mSwiping = false;
            // The row opens when more than half the menu shows: with a menu of 200, a scroll of
            // 101 opens and 100 closes.
            if (mTouchView.getScrollX() * 2 > mTouchView.getMenuWidth()) {
                open(mTouchView);
            } else {
                close(mTouchView);
            }
        }
        return true;
    }

    /** Wraps each row of the app's adapter in a SwipeMenuLayout with a menu of its own. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so its notifyDataSetChanged reaches the
            // ListView directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            // The recycled row's content is offered back to the wrapped adapter. If the adapter
            // returns that same view, the row and its menu are reused; otherwise a new menu and
            // row are built. The creator therefore runs only for new rows.
            View content = mAdapter.getView(position, layout == null ? null : layout.getContentView(), parent);
            if (layout == null || layout.getContentView() != content) {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(getContext(), content, menu, mItemClick);
            }
            // Recycled rows always come back closed; close also clears mOpenView when this row was
            // the open one.
            if (layout == mOpenView) {
                close(layout);
            } else {
                layout.closeMenu();
            }
            layout.setPosition(position);
            return layout;
        }
    }
}
