/*
 * Backs a ListView adapter with one list that subclasses fill; count, item and id all read from
 * it.
 */
package com.dorvivia.library.app.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView的数据适配器基类，持有数据列表
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final List<T> data = new ArrayList<>();

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are inserted or removed before
        // it.
        return position;
    }
}
