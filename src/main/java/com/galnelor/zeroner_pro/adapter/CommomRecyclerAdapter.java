/*
 * A generic RecyclerView adapter. onCreateViewHolder inflates the one item layout into a
 * BaseViewHolder. onBindViewHolder attaches click handlers, then hands the holder, position and
 * list item to the subclass's fillData. The list is stored by reference, so callers change it and
 * notify the adapter themselves. BaseViewHolder caches looked-up views by id, so fillData can set
 * texts and visibility through chained calls without searching again.
 */
package com.galnelor.zeroner_pro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A RecyclerView adapter over a list, every row inflated from one layout. Subclasses fill a row in
 * fillData through the BaseViewHolder; a click or long click on a row goes to the listener set.
 */
public abstract class CommomRecyclerAdapter<T> extends RecyclerView.Adapter<CommomRecyclerAdapter.BaseViewHolder> {

    /**
     * Both callbacks receive the row view and its layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    protected Context mContext;
    /**
     * A null list counts as empty in getItemCount.
     */
    protected List<T> mDatas;
    private int mItemLayout;
    private OnItemClickListener mOnItemClickListener;

    public CommomRecyclerAdapter(Context context, List<T> datas, int itemLayout) {
        mContext = context;
        mDatas = datas;
        mItemLayout = itemLayout;
    }

    /**
     * Takes effect for rows bound after the call, since handlers are attached only in
     * onBindViewHolder.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    protected abstract void fillData(BaseViewHolder helper, int position, T item);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // the layout params.
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mItemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // Handlers are replaced on every bind, so a recycled row always calls the current
        // listener.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it reflects where the row is
                    // then, not where it was bound.
                    mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(v, holder.getLayoutPosition());
                    // Returning true consumes the long click, so no normal click follows it.
                    return true;
                }
            });
        }
        fillData(holder, position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /** A row: its views looked up once by id. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views found once per holder, keyed by id. An id that finds nothing caches null and is
         * looked up again next time.
         */
        private final SparseArray<View> mViews = new SparseArray<View>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public View getItemView() {
            return itemView;
        }

        public View getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return view;
        }

        /**
         * The id must name a TextView, or the cast fails; returns this so calls can be chained.
         */
        public BaseViewHolder setText(int viewId, CharSequence text) {
            ((TextView) getView(viewId)).setText(text);
            return this;
        }

        public BaseViewHolder setVisible(int viewId, boolean visible) {
            getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }
    }
}
