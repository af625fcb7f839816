package com.galnelor.zeroner_pro.widgets.flowlayout;

import android.content.Context;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * One tag of a TagFlowLayout: holds the adapter's view, which shows the checked state through
 * duplicateParentState. Checking a tag unchecks the other tags of its layout (one tag at a time).
 */
public class TagView extends FrameLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean mChecked;

    public TagView(Context context) {
        super(context);
    }

    @Override
    public void setChecked(boolean checked) {
        if (checked && getParent() instanceof TagFlowLayout) {
            ((TagFlowLayout) getParent()).controlAllTagCheckState(false);
        }
        mark(checked);
    }

    /** Sets this tag's state alone. */
    void mark(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
