package com.galnelor.zeroner_pro.s2wifi.bean;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the rows of a CommonRecyAdapter; subclasses bind their views.
 */
public class ComViewHolder extends RecyclerView.ViewHolder {

    /** A tap on a row, with its position. */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public ComViewHolder(View itemView) {
        super(itemView);
    }
}
