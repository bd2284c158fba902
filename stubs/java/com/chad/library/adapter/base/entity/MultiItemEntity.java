// Stand-in for com.chad.library.adapter.base.entity.MultiItemEntity (BaseRecyclerViewAdapterHelper 2.x).
package com.chad.library.adapter.base.entity;

/** An item that picks its row layout in a BaseMultiItemQuickAdapter by type. */
public interface MultiItemEntity {
    int getItemType();
}
