/*
 * Wraps a row's content view and one TextView per menu item in a single ViewGroup: the content
 * fills the row and the buttons are placed past its right edge. The menu is revealed by scrolling
 * this view itself, so no child moves. setOffset clamps the scroll between 0 and the summed item
 * widths. SwipeMenuListView builds this view, sets its adapter position, and drives open, close
 * and offset from touch. Button clicks go back through OnItemClick.
 */
package com.galnelor.zeroner_pro.widgets.iosStyle;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A row of a SwipeMenuListView: the adapter's row view with the menu buttons laid out right of it.
 * Scrolling the row left (0 to the menu's width) reveals the menu.
 */
public class SwipeMenuLayout extends ViewGroup {

    public interface OnMenuStateChangeListener {
        void onMenuStateChange(boolean isMenuOn);
    }

    /** A menu button was clicked: the row's adapter position and the button's index. */
    interface OnItemClick {
        void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
    }

    private final View mContentView;
    private final SwipeMenu mMenu;
    private final View[] mItemViews;
    private int mPosition;

    public SwipeMenuLayout(Context context, View contentView, SwipeMenu menu, final OnItemClick onItemClick) {
        super(context);
        mContentView = contentView;
        mMenu = menu;
        // addView refuses a view that already has a parent, so the content is detached first.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // onMeasure reads the content's layout height, so the content needs layout params.
        if (contentView.getLayoutParams() == null) {
            contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(contentView);
        List<SwipeMenuItem> items = menu.getMenuItems();
        mItemViews = new View[items.size()];
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView tv = new TextView(context);
            tv.setText(item.getTitle());
            tv.setTextColor(item.getTitleColor());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundDrawable(item.getBackground());
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.onItemClick(SwipeMenuLayout.this, mMenu, index);
                }
            });
            mItemViews[i] = tv;
            // The width is the item's width in px, and onMeasure reads it back as the button's
            // exact width.
            addView(tv, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenu getMenu() {
        return mMenu;
    }

    /** The view of the menu button at index. */
    public View getMenuItemView(int index) {
        return mItemViews[index];
    }

    public int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    public int getMenuWidth() {
        int width = 0;
        for (SwipeMenuItem item : mMenu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    public boolean isOpen() {
        // A menu of zero width never counts as open.
        return getScrollX() > 0 && getScrollX() >= getMenuWidth();
    }

    /** Moves the row so that offset px of the menu show (0 to the menu's width). */
    void setOffset(int offset) {
        // Example: buttons of 120 and 80 give a range of 0 to 200; an offset of 250 clamps to 200,
        // and -30 clamps to 0.
        scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
    }

    public void openMenu() {
        setOffset(getMenuWidth());
    }

    public void closeMenu() {
        setOffset(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = mContentView.getLayoutParams();
        // The content is forced to the full given width, and its height follows its own layout
        // params. The buttons then get exactly their item widths and the content's height, so they
        // match the row.
        mContentView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
        int height = mContentView.getMeasuredHeight();
        for (View item : mItemViews) {
            item.measure(MeasureSpec.makeMeasureSpec(item.getLayoutParams().width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
        // The buttons start at the row's right edge and stay off-screen until the scroll moves
        // left.
        int left = width;
        for (View item : mItemViews) {
            item.layout(left, 0, left + item.getMeasuredWidth(), item.getMeasuredHeight());
            left += item.getMeasuredWidth();
        }
    }
}
