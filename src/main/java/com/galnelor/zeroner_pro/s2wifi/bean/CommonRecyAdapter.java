package com.galnelor.zeroner_pro.s2wifi.bean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list, every row inflated from one layout. Subclasses make the row's
 * holder in setComViewHolder and fill it in onBindItem; a tap on a row goes to the listener set.
 */
public abstract class CommonRecyAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mData;
    private int mLayoutId;
    private ComViewHolder.OnItemClickListener mOnItemClickListener;

    public CommonRecyAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
    }

    public void setOnItemClickListener(ComViewHolder.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    protected abstract ComViewHolder setComViewHolder(View view, int viewType);

    /** Fills a row; the base does nothing. */
    public void onBindItem(RecyclerView.ViewHolder holder, int position, T item) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return setComViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.getLayoutPosition(), v);
                }
            }
        });
        onBindItem(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
