/*
 * Draws a divider strip of one color and height under each data row, and reserves that same height
 * below those rows so the strip does not cover the next row. Drawing and offsets both skip header
 * and footer positions, using the counts of a HeaderFooterAdapter; with any other adapter every
 * position is treated as data. The two methods must agree on which positions are data, or gaps are
 * left empty or strips land on other rows.
 */
package com.dorvivia.library.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a solid color divider below each data item of a RecyclerView.
 * The header and footer views of a {@link HeaderFooterAdapter} get no divider.
 * Child views must use {@link RecyclerView.LayoutParams}.
 */

public class ColorDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * One drawable is reused for every divider; its bounds are reset for each child before
     * drawing.
     */
    private Drawable divider;
    private int dividerHeight;

    public ColorDividerDecoration(Context context, @ColorInt int color, int dividerHeight) {
        this.dividerHeight = dividerHeight;
        this.divider = new ColorDrawable(color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // ItemDecoration.onDraw runs before the item views are drawn, so the strips sit beneath
        // them.
        drawDividers(c, parent);
    }


    public void drawDividers(Canvas c, RecyclerView parent) {
        int headerCount = 0;
        int footerCount = 0;
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Counts include headers and footers, so the data range runs from headerCount to itemCount
        // - footerCount - 1. A list without an adapter yet has no items.
        int itemCount = adapter == null ? 0 : adapter.getItemCount();

        // Only a HeaderFooterAdapter reports header and footer counts; for other adapters both
        // stay zero.
        if (adapter instanceof HeaderFooterAdapter) {
            HeaderFooterAdapter dataListAdapter = (HeaderFooterAdapter) parent.getAdapter();
            footerCount = dataListAdapter.getFooterCount();
            headerCount = dataListAdapter.getHeaderCount();
        }

        // Dividers span the list's width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            // With 2 headers, 1 footer and 10 items, the data range is 2 to 8. A child without an
            // adapter position gets -1, which falls below any header count and is skipped.
            int adapterPosition = parent.getChildAdapterPosition(child);
            if (adapterPosition >= headerCount && adapterPosition <= itemCount - footerCount - 1) {

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // The strip starts below the child's bottom margin, inside the space that
                // getItemOffsets reserves.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);

            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition,
                               RecyclerView parent) {
        int headerCount = 0;
        int footerCount = 0;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof HeaderFooterAdapter) {
            HeaderFooterAdapter dataListAdapter = (HeaderFooterAdapter) parent.getAdapter();
            footerCount = dataListAdapter.getFooterCount();
            headerCount = dataListAdapter.getHeaderCount();
        }

        // With the same 2 headers, 1 footer and 10 items, positions 0, 1 and 9 get zero offsets,
        // and 2 to 8 get dividerHeight at the bottom.
        if (itemPosition < headerCount) {
            outRect.set(0, 0, 0, 0);
        } else if (itemPosition > adapter.getItemCount() - footerCount - 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }
}
