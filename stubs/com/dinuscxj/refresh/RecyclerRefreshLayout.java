// Stand-in for RecyclerRefreshLayout (com.dinuscxj, not served): a small working pull-to-refresh
// container with the members this app calls. Its one content child (from XML) is pulled down while
// it cannot scroll up any more; the refresh view set with setRefreshView sits just above it and
// comes into sight with it. A release past the refresh distance starts the refresh (the listener is
// called); setRefreshing(false) moves everything back.
package com.dinuscxj.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class RecyclerRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** NORMAL: the refresh view moves down together with the content. */
    public enum RefreshStyle {
        /**
         * Only NORMAL exists in this stub, unlike the library, whose RefreshStyle also offers
         * PINNED and FLOAT.
         */
        NORMAL
    }

    private static final int DEFAULT_DURATION = 300;

    private View mTarget;
    private View mRefreshView;
    private OnRefreshListener mListener;
    /**
     * The default converter just halves the finger's travel (a 100 px pull moves the content 50
     * px), unlike the library, whose default converter follows a Material-style curve that slows
     * the pull as it nears and passes the refresh distance.
     */
    private IDragDistanceConverter mConverter = new IDragDistanceConverter() {
        @Override
        public float convert(float scrollDistance, float refreshDistance) {
            return scrollDistance * 0.5f;
        }
    };
    private RefreshStyle mStyle = RefreshStyle.NORMAL;
    private int mAnimateToRefreshDuration = DEFAULT_DURATION;
    private float mRefreshTargetOffset = -1;
    private final int mTouchSlop;

    private boolean mRefreshing;
    private boolean mBeingDragged;
    private int mPullState = -1;
    private float mInitialDownY;
    private float mOffset;
    private ValueAnimator mAnimator;

    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setDragDistanceConverter(IDragDistanceConverter converter) {
        if (converter != null) {
            mConverter = converter;
        }
    }

    /** Replaces the refresh view; it is told the pull state when it implements IRefreshStatus. */
    public void setRefreshView(View view, ViewGroup.LayoutParams params) {
        if (mRefreshView != null) {
            removeView(mRefreshView);
        }
        mRefreshView = view;
        addView(view, params);
    }

    public void setRefreshStyle(RefreshStyle style) {
        // The style is stored but never read here: onLayout always puts the refresh view directly
        // above the content. In the library, the chosen style changes where the refresh view is
        // laid out and how it moves.
        mStyle = style;
    }

    public void setAnimateToRefreshDuration(int duration) {
        mAnimateToRefreshDuration = duration;
    }

    /** The pull distance (px) past which a release refreshes; by default the refresh view's height. */
    public void setRefreshTargetOffset(float offset) {
        mRefreshTargetOffset = offset;
    }

    /** true shows the refresh view in its refreshing state (without calling the listener); false hides it. */
    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        if (mRefreshing == refreshing && !notify) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            status(2);
            animateTo(refreshDistance(), mAnimateToRefreshDuration);
            if (notify && mListener != null) {
                mListener.onRefresh();
            }
        } else {
            animateTo(0, DEFAULT_DURATION);
        }
    }

    private float refreshDistance() {
        if (mRefreshTargetOffset > 0) {
            return mRefreshTargetOffset;
        }
        if (mRefreshView != null && mRefreshView.getMeasuredHeight() > 0) {
            return mRefreshView.getMeasuredHeight();
        }
        return 50 * getResources().getDisplayMetrics().density;
    }

    private View target() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mRefreshView) {
                    mTarget = getChildAt(i);
                    break;
                }
            }
        }
        return mTarget;
    }

    /** Whether the content can still scroll up; while it can, a pull down scrolls it instead. */
    protected boolean canChildScrollUp() {
        View target = target();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = target();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (mRefreshView != null) {
            measureChild(mRefreshView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + (int) mOffset;
        View target = target();
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        if (mRefreshView != null) {
            int h = mRefreshView.getMeasuredHeight();
            mRefreshView.layout(left, top - h, left + mRefreshView.getMeasuredWidth(), top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || target() == null || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mInitialDownY > mTouchSlop) {
                    mBeingDragged = true;
                    mInitialDownY += mTouchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || target() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mBeingDragged = true;
                float scroll = Math.max(0, ev.getY() - mInitialDownY);
                moveTo(mConverter.convert(scroll, refreshDistance()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOffset >= refreshDistance()) {
                    setRefreshing(true, true);
                } else {
                    animateTo(0, DEFAULT_DURATION);
                }
                return true;
        }
        return false;
    }

    private void moveTo(float offset) {
        mOffset = Math.max(0, offset);
        float distance = refreshDistance();
        if (!mRefreshing) {
            status(mOffset >= distance ? 1 : 0);
            if (mRefreshView instanceof IRefreshStatus) {
                ((IRefreshStatus) mRefreshView).pullProgress(mOffset, mOffset / distance);
            }
        }
        requestLayout();
    }

    /** 0 pull, 1 release, 2 refreshing, 3 reset; a pull state is passed on only when it changes. */
    private void status(int state) {
        if (state < 2 && state == mPullState) {
            return;
        }
        mPullState = state < 2 ? state : -1;
        if (!(mRefreshView instanceof IRefreshStatus)) {
            return;
        }
        IRefreshStatus s = (IRefreshStatus) mRefreshView;
        if (state == 0) {
            s.pullToRefresh();
        } else if (state == 1) {
            s.releaseToRefresh();
        } else if (state == 2) {
            s.refreshing();
        } else {
            s.reset();
        }
    }

    private void animateTo(final float end, int duration) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, end);
        mAnimator.setDuration(Math.max(0, duration));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                requestLayout();
                if (end == 0 && mOffset == 0 && !mRefreshing) {
                    status(3);
                }
            }
        });
        mAnimator.start();
    }
}
