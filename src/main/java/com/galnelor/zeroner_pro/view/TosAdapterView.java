package com.galnelor.zeroner_pro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group whose rows come from an Adapter and which keeps one selected row. The selection
 * listener is told when the selection moves under the user's hand; setSelection never calls it.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    /** Told when the selected row changes. */
    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    public static final int INVALID_POSITION = -1;

    protected int mSelectedPosition = INVALID_POSITION;
    private OnItemSelectedListener mOnItemSelectedListener;

    public TosAdapterView(Context context) {
        super(context);
    }

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TosAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract void setSelection(int position);

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public final OnItemSelectedListener getOnItemSelectedListener() {
        return mOnItemSelectedListener;
    }

    /** The selected adapter position, or INVALID_POSITION when there are no rows. */
    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    protected void fireOnSelected(View view) {
        if (mOnItemSelectedListener == null) {
            return;
        }
        if (mSelectedPosition >= 0) {
            T adapter = getAdapter();
            long id = adapter == null ? mSelectedPosition : adapter.getItemId(mSelectedPosition);
            mOnItemSelectedListener.onItemSelected(this, view, mSelectedPosition, id);
        } else {
            mOnItemSelectedListener.onNothingSelected(this);
        }
    }
}
