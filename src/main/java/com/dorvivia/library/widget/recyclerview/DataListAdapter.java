/*
 * Holds the list behind a RecyclerView and follows each change with notifyDataSetChanged, so the
 * whole list rebinds. The methods that change the list, and getItems, are synchronized on the
 * adapter instance. A list that was never set is tolerated: adds create a new ArrayList, while
 * removals and updates do nothing. size and getItem are what subclasses use to map data positions.
 */
package com.dorvivia.library.widget.recyclerview;

import android.support.v7.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载并展示数据列表Adapter(初始化数据时一次性给予全部数据)
 * 内置一个列表成员变量，可以通过方法增删改查数据
 *
 * @param <T> Object bind to the RecyclerView.Adapter
 */

public abstract class DataListAdapter<T extends Serializable> extends RecyclerView.Adapter<BaseViewHolder> {

    private List<T> items;

    /**
     * 设置数据并刷新列表
     *
     * @param list T
     */
    public synchronized void setData(List<T> list) {
        // The caller's list becomes the backing list itself, so later edits here change that list
        // too.
        items = list;
        notifyDataSetChanged();
    }

    /**
     * 删除指定数据
     *
     * @param item T
     */
    public synchronized void removeItem(T item) {
        if (items != null) {
            // remove(Object) drops the first element equal to item; the list is refreshed even
            // when nothing matched.
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除指定position的数据
     *
     * @param position int
     */
    public synchronized void removeItemAt(int position) {
        if (items == null) {
            return;
        }
        // Positions outside 0 to size-1 are ignored, with no change and no refresh.
        if (position < items.size() && position >= 0) {
            items.remove(position);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 设置指定position的数据
     *
     * @param position int
     * @param item     T
     */
    public synchronized void setItem(int position, T item) {
        if (items == null) {
            return;
        }
        if (position < items.size() && position >= 0) {
            items.set(position, item);
            notifyDataSetChanged();
            return;
        }
    }

    /**
     * 数据列表清空数据，并刷新列表
     */
    public synchronized void clear() {
        if (items != null && items.size() != 0) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 追加一个数据信息到列表末尾
     *
     * @param item T
     */
    public synchronized void addItem(T item) {
        if (items != null) {
            items.add(item);
        } else {
            items = new ArrayList<T>();
            items.add(item);
        }
        notifyDataSetChanged();
    }


    /**
     * 在指定位置插入一个数据信息
     *
     * @param position int
     * @param item     T
     */
    public synchronized void insertItem(int position, T item) {
        // An empty list, or a position at or past the end, appends the item; with size 3, position
        // 5 adds at index 3. A negative position on a non-empty list inserts nothing, though the
        // refresh still runs.
        if (items != null) {
            if (items.size() == 0) {
                items.add(item);
            } else if (position >= items.size()) {
                items.add(item);
            } else if (position >= 0) {
                items.add(position, item);
            }

        } else {
            items = new ArrayList<T>();
            items.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加一个列表到列表末尾，并刷新列表
     *
     * @param more list of T
     */
    public synchronized void addAll(List<T> more) {
        if (items != null) {
            items.addAll(more);
        } else {
            // With no list yet, the passed list itself becomes the backing list.
            items = more;
        }
        notifyDataSetChanged();
    }

    public synchronized List<T> getItems() {
        // Returns the live backing list, not a copy.
        return items;
    }

    /**
     * 获取指定位置的数据对象
     *
     * @return T
     */
    protected T getItem(int position) {
        if (items == null)
            return null;
        // An index outside the list makes List.get throw IndexOutOfBoundsException.
        return items.get(position);
    }

    public int size() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }
}
