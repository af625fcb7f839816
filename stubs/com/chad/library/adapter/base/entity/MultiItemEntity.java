// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (not served): a list item that
// names its row type for a multi-type adapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
