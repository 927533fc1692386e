/*
 * Holds a prebuilt header view for HeaderFooterAdapter. It keeps no adapter, and bindData ignores
 * its arguments.
 */
package com.dorvivia.library.widget.recyclerview;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.Serializable;

/**
 * 项目同一使用的RecyclerView.ViewHolder
 * <p/>
 * 1. 自身需要一个itmeView
 */

public class HeaderViewHolder extends BaseViewHolder<Serializable> {


    public HeaderViewHolder(View itemView, Activity activity) {
        super(itemView, activity, null);
    }

    public HeaderViewHolder(View itemView, Fragment fragment) {
        super(itemView, fragment, null);
    }

    /**
     * Header positions are bound with null data, so there is nothing to fill.
     */
    @Override
    public void bindData(int position, Serializable obj) {
    }
}
