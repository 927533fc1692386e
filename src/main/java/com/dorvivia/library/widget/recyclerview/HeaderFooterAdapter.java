package com.dorvivia.library.widget.recyclerview;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * 加载并展示数据列表
 * 1. 自身Adapter有DataListAdapter继承而来，初始化时需要一次性把所有数据给予
 * 2. HeaderView,FooterView ViewHolder规范
 *
 * @param <T> Object bind to the RecyclerView.Adapter
 */

public abstract class HeaderFooterAdapter<T extends Serializable> extends DataListAdapter {

    /**
     * View types are keyed from these bases: headers 100000 upwards, footers 200000 upwards. Data
     * types must not reuse these ranges.
     */
    private static final int headerBase = 100000;
    private static final int footerBase = 200000;
    protected static final int DATA_VIEW_TYPE = 300000;

    /**
     * Keys are insertion order plus base, so keyAt(index) returns the type of the header at that
     * index.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    protected Activity activity;
    protected Fragment fragment;

    public HeaderFooterAdapter(Activity activity) {
        this.activity = activity;
    }

    public HeaderFooterAdapter(Fragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    protected abstract BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    protected int getDataItemViewType(int position) {
        return DATA_VIEW_TYPE;
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        // Footers follow headers and data. With 2 headers and 5 data items, positions 7 and up are
        // footers.
        return position >= (getHeaderCount() + size());
    }

    public void addHeaderView(View view) {
        // The key is the current count plus base, so views keep the order they were added in. The
        // adapter is not notified here.
        headerViews.put(headerViews.size() + headerBase, view);
    }

    public void addFooterView(View view) {
        footerViews.put(footerViews.size() + footerBase, view);
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public final BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders are created from the stored views themselves, so each such
        // view backs exactly one holder.
        if (headerViews.get(viewType) != null) {
            if (fragment != null) {
                return new HeaderViewHolder(headerViews.get(viewType), fragment);
            }
            return new HeaderViewHolder(headerViews.get(viewType), activity);
        } else if (footerViews.get(viewType) != null) {
            if (fragment != null) {
                return new FooterViewHolder(footerViews.get(viewType), fragment);
            }
            return new FooterViewHolder(footerViews.get(viewType), activity);
        }
        return createDataViewHolder(parent, viewType);
    }

    @Override
    public final int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // Shifts the position past headers and data to index into the footers. For example, 2
            // headers and 5 items put position 8 at footer index 1.
            return footerViews.keyAt(position - getHeaderCount() - size());
        }
        // Subclasses receive the data position, with headers already subtracted.
        return getDataItemViewType(position - getHeaderCount());
    }

    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        int dataPosition = position - getHeaderCount();
        // Header and footer rows are bound with null data. The position passed on is the adapter
        // position, not the data position.
        if (dataPosition < 0 || dataPosition >= size()) {
            holder.bindData(position, null);
        } else {
            holder.bindData(position, (T) getItem(dataPosition));
        }
    }

    @Override
    public final int getItemCount() {
        return getHeaderCount() + getFooterCount() + size();
    }

    public final T getDataItem(int position) {
        // Takes an adapter position and subtracts the headers before the lookup.
        return (T) getItem(position - getHeaderCount());
    }

    /**
     * 此方法必须重写
     * RecyclerView.Adapter中解释
     * Note that you <em>must not</em> retain any reference to view between calls
     * to this method; it may be recycled to point at a different view.
     * If you need to retain some data across new views, you can store the
     * RecyclerView.ViewHolder instance returned by this method in a variable.
     *
     * @param binder view binder
     * @param position int
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder binder, int position) {
        bindItemViewHolder((BaseViewHolder) binder, position);
    }

    /**
     * 此方法必须重写
     * RecyclerView.Adapter中解释
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     *
     * @param parent ViewGroup
     * @param viewType int
     * @return RecyclerView.ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // Wraps any existing lookup so headers and footers span the whole row while data items
            // keep their former span, or 1 when there was none.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (headerViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    } else if (footerViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return (spanSizeLookup != null ? spanSizeLookup.getSpanSize(position) : 1);
                }
            });
            // Resets the span count to its current value to make the grid pick up the new lookup.
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * RecyclerView.Adapter中解释
     * Called  when a view created by this adapter has been attached to a window.
     * This can be used as a reasonable signal that the view is about to be seen
     * by the user.
     *
     * @param holder ViewHolder
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachViewHolder((BaseViewHolder) holder);
    }

    public void attachViewHolder(final BaseViewHolder holder) {
        int position = holder.getLayoutPosition();
        // In a staggered grid, header and footer rows are set to span all columns when their view
        // is attached.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
        super.onViewAttachedToWindow(holder);
    }

}
