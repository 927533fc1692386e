// Stands in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which no registry serves with this package.
package com.chad.library.adapter.base.entity;

/** An item of a BaseMultiItemQuickAdapter; the adapter picks the item's layout by this type. */
public interface MultiItemEntity {
    int getItemType();
}
