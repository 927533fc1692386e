/*
 * Base holder for rows of a HeaderFooterAdapter. It keeps the adapter and the host activity or
 * fragment so subclasses can reach them, and each subclass fills its views in bindData.
 */
package com.dorvivia.library.widget.recyclerview;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.Serializable;

/**
 * 项目只允许使用的RecyclerView.ViewHolder
 *
 * @param <T> Object bind to the RecyclerView.ViewHolder
 */

public abstract class BaseViewHolder<T extends Serializable> extends RecyclerView.ViewHolder {

    protected HeaderFooterAdapter<T> adapter;
    protected Activity activity;
    protected Fragment fragment;

    /**
     * @param view ViewHolder's itemView
     */
    public BaseViewHolder(View view, Activity activity, HeaderFooterAdapter<T> adapter) {
        super(view);
        this.activity = activity;
        this.adapter = adapter;
    }

    public BaseViewHolder(View view, Fragment fragment, HeaderFooterAdapter<T> adapter) {
        super(view);
        this.fragment = fragment;
        // The activity is read from the fragment once, when the holder is built.
        this.activity = fragment.getActivity();
        this.adapter = adapter;
    }

    /**
     * position is the adapter position, which counts headers; HeaderFooterAdapter passes null as
     * obj at header and footer positions.
     */
    public abstract void bindData(int position, T obj);
}
