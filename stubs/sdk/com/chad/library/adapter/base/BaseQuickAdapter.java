// Stands in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which no registry serves with this package.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows a list of items, each bound through convert, after the added top views and before the
 * added bottom views, one row each. While the list is empty and a blank view is set, that view is
 * the only row. Positions handed to the listeners are indexes into the list.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Row types of the rows that show an added view; an item row's type is its layout. */
    private static final int SLOT_ROW = -7, BLANK_ROW = -8;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected Context mContext;
    private final int rowLayout;
    private List<T> items;
    private final List<View> tops = new ArrayList<>(), bottoms = new ArrayList<>();
    private View blank;
    private boolean blankWanted = true;
    private RecyclerView shownIn;
    private OnItemClickListener itemClicks;
    private OnItemChildClickListener childClicks;

    /** Keeps the list given (a null one stands for an empty list); changes to it show after a notify. */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        rowLayout = layoutResId;
        items = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    /** The layout an item's row is made from. */
    int layoutOf(T item) {
        return rowLayout;
    }

    /** Fills an item's row. */
    void show(K helper, T item) {
        convert(helper, item);
    }

    public List<T> getData() {
        return items;
    }

    public T getItem(int position) {
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    public void setNewData(List<T> data) {
        items = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> more) {
        boolean wasEmpty = items.isEmpty();
        items.addAll(more);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(tops.size() + items.size() - more.size(), more.size());
        }
    }

    public void remove(int position) {
        items.remove(position);
        if (items.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(tops.size() + position);
        }
    }

    /**
     * Binding twice is accepted here; the library throws when the adapter is already bound.
     */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    /**
     * Unlike the library, this stub sets no span lookup for a GridLayoutManager. Added views and
     * the blank row take one span here, not the whole width.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        shownIn = recyclerView;
        mContext = recyclerView.getContext();
    }

    /** Inflates the layout against the RecyclerView this adapter is shown in. */
    public void setEmptyView(int layoutResId) {
        setEmptyView(LayoutInflater.from(mContext).inflate(layoutResId, shownIn, false));
    }

    public void setEmptyView(View emptyView) {
        blank = emptyView;
        blankWanted = true;
        if (items.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    /** Whether the blank view stands in for an empty list; takes effect at the next notify. */
    public void isUseEmpty(boolean isUseEmpty) {
        blankWanted = isUseEmpty;
    }

    public void addHeaderView(View header) {
        tops.add(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        bottoms.add(footer);
        notifyDataSetChanged();
    }

    public void removeFooterView(View footer) {
        bottoms.remove(footer);
        notifyDataSetChanged();
    }

    public void removeAllHeaderView() {
        tops.clear();
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        bottoms.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClicks = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childClicks = listener;
    }

    private boolean blankShown() {
        return blank != null && blankWanted && items.isEmpty();
    }

    /** The added view the row at this position shows, or null for an item's row. */
    private View addedViewAt(int position) {
        if (blankShown()) {
            return blank;
        }
        if (position < tops.size()) {
            return tops.get(position);
        }
        int below = position - tops.size() - items.size();
        return below < 0 ? null : bottoms.get(below);
    }

    @Override
    public int getItemCount() {
        return blankShown() ? 1 : tops.size() + items.size() + bottoms.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (addedViewAt(position) != null) {
            return blankShown() ? BLANK_ROW : SLOT_ROW;
        }
        return layoutOf(items.get(position - tops.size()));
    }

    /** Rows for added views are empty frames; the view goes in when the row is bound. */
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View row;
        if (viewType == SLOT_ROW || viewType == BLANK_ROW) {
            row = new FrameLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            row = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        }
        // Always a plain BaseViewHolder, so a K subclass fails with ClassCastException wherever it
        // is used as K. The library builds the K subclass by reflection.
        return (K) new BaseViewHolder(row);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        holder.adapter = this;
        View added = addedViewAt(position);
        if (added == null) {
            if (itemClicks != null) {
                holder.itemView.setOnClickListener(v -> {
                    int index = itemIndex(holder);
                    if (index >= 0) {
                        itemClicks.onItemClick(this, v, index);
                    }
                });
            }
            show(holder, items.get(position - tops.size()));
            return;
        }
        FrameLayout frame = (FrameLayout) holder.itemView;
        if (added.getParent() != frame) {
            if (added.getParent() != null) {
                ((ViewGroup) added.getParent()).removeView(added);
            }
            frame.removeAllViews();
            frame.addView(added);
        }
        if (blankShown()) {
            // the blank row is as high as its view asks, by default as high as the list
            frame.getLayoutParams().height = added.getLayoutParams().height;
        }
    }

    /** The index in the list of the item a row shows, or -1 while the row has no position. */
    int itemIndex(BaseViewHolder holder) {
        int row = holder.getAdapterPosition();
        return row == RecyclerView.NO_POSITION ? -1 : row - tops.size();
    }

    void childClicked(BaseViewHolder holder, View view) {
        int index = itemIndex(holder);
        if (childClicks != null && index >= 0) {
            childClicks.onItemChildClick(this, view, index);
        }
    }
}
