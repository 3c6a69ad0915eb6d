// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (com.chad.library.adapter.base.entity).
package com.chad.library.adapter.base.entity;

/** An item whose row layout is picked by its type. */
public interface MultiItemEntity {
    int getItemType();
}
