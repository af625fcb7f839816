/*
 * Holds the tag items and lets TagFlowLayout read the count, each item, and a view that the
 * subclass makes for it. An array is wrapped as a list view of itself; a list is kept as given,
 * and getCount treats a null list as empty.
 */
package com.galnelor.zeroner_pro.widgets.flowlayout;

import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * The tags of a TagFlowLayout: one view per item, made by getView.
 */
public abstract class TagAdapter<T> {

    private final List<T> mDatas;

    public TagAdapter(T[] datas) {
        this(Arrays.asList(datas));
    }

    public TagAdapter(List<T> datas) {
        mDatas = datas;
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
