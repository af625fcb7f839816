/*
 * Builds one TagView per adapter item and reports the checked positions to a listener after each
 * tap. A child's index equals its adapter position, because setAdapter adds exactly one TagView
 * per item, in order. getSelectedList and controlAllTagCheckState rely on every child being a
 * TagView.
 */
package com.galnelor.zeroner_pro.widgets.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of tags from a TagAdapter, one of which can be checked: a tap checks a tag (or
 * unchecks it when it was checked) and reports the checked positions to the OnSelectListener.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        // Drops the previous tags, so calling this again replaces them instead of appending.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final TagView tagView = new TagView(getContext());
            View view = adapter.getView(this, i, adapter.getItem(i));
            // Lets the item view take its TagView's checked state, so the item's state drawables
            // follow it.
            view.setDuplicateParentStateEnabled(true);
            tagView.addView(view);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling a tag on clears the other tags first, so the reported set holds at
                    // most one position.
                    tagView.toggle();
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelected(getSelectedList());
                    }
                }
            });
            addView(tagView);
        }
    }

    private Set<Integer> getSelectedList() {
        Set<Integer> set = new HashSet<Integer>();
        for (int i = 0; i < getChildCount(); i++) {
            if (((TagView) getChildAt(i)).isChecked()) {
                set.add(i);
            }
        }
        return set;
    }

    /** Checks or unchecks every tag. */
    public void controlAllTagCheckState(boolean checked) {
        // Uses mark, which changes each tag without touching the others or calling the listener.
        for (int i = 0; i < getChildCount(); i++) {
            ((TagView) getChildAt(i)).mark(checked);
        }
    }
}
