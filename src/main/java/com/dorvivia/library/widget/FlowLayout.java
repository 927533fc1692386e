/*
 * Arranges visible children left to right in rows, starting a new row whenever the next child's
 * width plus its horizontal margins would pass the content width. onMeasure applies that wrap rule
 * to add up row heights and find the widest row. onLayout applies it again to the measured sizes
 * and fills three parallel lists with each row's views, height and starting left. It then places
 * the children, shifting every row by the container gravity and each child within its row by its
 * own layout gravity. The gravity field comes from android:gravity or setGravity, and both passes
 * cast every child's params to FlowLayoutParams.
 */
package com.dorvivia.library.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.xinye.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 *   流式布局, 兼容content alignment
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FlowLayout extends ViewGroup {
    /**
     * Starts as top-start (top-left before API 14); onLayout reads only its horizontal and
     * vertical masked parts.
     */
    private int gravity = Gravity.TOP | (supportsStartGravity() ? Gravity.START : Gravity.LEFT);
    /**
     * Index i of rows, rowHeights and rowLefts describes the same row; all three are rebuilt by
     * each onLayout call, so they only hold data after a layout pass.
     */
    private final List<List<View>> rows = new ArrayList<>();
    private final List<Integer> rowHeights = new ArrayList<>();
    private final List<Integer> rowLefts = new ArrayList<>();
    
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
		// Both dimensions are MATCH_PARENT, so a child added without params gets the whole content
		// width in onMeasure and fills a row by itself.
		return createDefaultLayoutParams();
	}
	
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return copyLayoutParams(p);
    }
    
    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);
        try {
            // getInt yields -1 when the attribute is absent, and only positive values reach
            // setGravity, so otherwise the field initializer's top-start default stays.
            int gravity = array.getInt(R.styleable.FlowLayout_android_gravity, -1);
            if (gravity > 0) {
                setGravity(gravity);
            }
        } finally {
            array.recycle();
        }
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The dimension this call sets is replaced by setMeasuredDimension at the end of the
        // method.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // widthSize is the content width with horizontal padding removed; heightSize is the raw
        // spec size with padding still included.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        
        int width = 0;
        // height starts with the vertical padding and grows by each row's height as that row is
        // closed.
        int height = getPaddingTop() + getPaddingBottom();
        int rowWidth = 0;
        int rowHeight = 0;
        
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            final View child = getChildAt(index);
            boolean isLastChild = index == count - 1;
            
            if (child.getVisibility() == GONE) {
                // The isLastChild check at the bottom of the loop is skipped for a GONE child, so
                // when the last child is GONE the open row has to be closed here.
                if (isLastChild) {
                    width = Math.max(width, rowWidth);
                    height += rowHeight;
                }
                continue;
            }
            
            // The size this call produces is replaced by the explicit child.measure call below,
            // which builds its own specs from the child's params.
            measureChildWithMargins(child, widthMeasureSpec, rowWidth, heightMeasureSpec, height);
            
            FlowLayoutParams childParams = (FlowLayoutParams) child.getLayoutParams();
            int childWidthSpecSize = widthSize;
            int childWidthSpecMode;
            
            int childHeightSpecSize = heightSize;
            int childHeightSpecMode;
            
            // MATCH_PARENT width gets exactly the content width minus margins, WRAP_CONTENT (any
            // other negative value) gets at most the content width, and a fixed width is used
            // exactly.
            if (childParams.width == LayoutParams.MATCH_PARENT) {
                childWidthSpecSize = widthSize - (childParams.leftMargin + childParams.rightMargin);
                childWidthSpecMode = MeasureSpec.EXACTLY;
            } else if (childParams.width < 0) {
                childWidthSpecMode = MeasureSpec.AT_MOST;
            } else {
                childWidthSpecSize = childParams.width;
                childWidthSpecMode = MeasureSpec.EXACTLY;
            }
            
            // A fixed height is exact. Otherwise the child is unbounded when the parent is
            // UNSPECIFIED, or gets at most the full heightSize, padding included.
            if (childParams.height >= 0) {
                childHeightSpecSize = childParams.height;
                childHeightSpecMode = MeasureSpec.EXACTLY;
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpecSize = 0;
                childHeightSpecMode = MeasureSpec.UNSPECIFIED;
            } else {
                childHeightSpecMode = MeasureSpec.AT_MOST;
            }
            
            child.measure(MeasureSpec.makeMeasureSpec(childWidthSpecSize, childWidthSpecMode), MeasureSpec.makeMeasureSpec(childHeightSpecSize, childHeightSpecMode));
            
            int childWidth = child.getMeasuredWidth() + childParams.leftMargin + childParams.rightMargin;
            int childHeight = child.getMeasuredHeight() + childParams.topMargin + childParams.bottomMargin;
            
            // Example: widthSize 300, rowWidth 200, childWidth 120 gives 320 > 300, so 200 feeds
            // width, the row's height is added and a new row starts at 120. An over-wide first
            // child closes an empty row of height 0.
            if (rowWidth + childWidth > widthSize) {
                width = Math.max(width, rowWidth);
                height += rowHeight;
                rowWidth = childWidth;// new row
                rowHeight = childHeight;
            } else {
                rowWidth+= childWidth;
                rowHeight = Math.max(rowHeight, childHeight);
            }
            
            // No later child can trigger the wrap, so the final row's width and height are added
            // here.
            if (isLastChild) {
                width = Math.max(width, rowWidth);
                height += rowHeight;
            }
        }
        
        width = width + getPaddingLeft() + getPaddingRight();
        // Only EXACTLY uses the spec size. AT_MOST and UNSPECIFIED both report the computed size
        // as it is.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : width, heightMode == MeasureSpec.EXACTLY ? heightSize : height);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        
        // Cleared so that rows from the previous layout pass do not pile up in the lists.
        rows.clear();
        rowHeights.clear();
        rowLefts.clear();
        
        // width is the content width used for wrapping; height is the full view height, used only
        // for the vertical gravity offset.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight();
        
        int rowWidth = 0;
        int rowHeight = 0;
        int totalHeight = getPaddingTop();
        
        List<View> row = new ArrayList<>();
        float hgravity;
        
        // The masked value is compared with the absolute constants, so START reduces to LEFT and
        // END to RIGHT whatever the layout direction. hgravity is the share of a row's leftover
        // width placed before it: width 300, rowWidth 200 and center give 0.5 × 100 = 50 plus left
        // padding.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                hgravity = 0.5f;
                break;
            case Gravity.RIGHT:
                hgravity = 1;
                break;
            default:
                hgravity = 0;
                break;
        }

        for (int index = 0; index < getChildCount(); index++) {
            final View child = getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }
            
            FlowLayoutParams childParams = (FlowLayoutParams) child.getLayoutParams();
            // Include margin in parameters
            int childWidth = child.getMeasuredWidth() + childParams.leftMargin + childParams.rightMargin;
            int childHeight = child.getMeasuredHeight() + childParams.bottomMargin + childParams.topMargin;
            
            // Uses the same wrap rule as onMeasure. The finished row's left offset is computed
            // from its remaining width before the counters are reset.
            if (rowWidth + childWidth > width) {
                rowHeights.add(rowHeight);
                rows.add(row);
                rowLefts.add((int) (hgravity * (width - rowWidth)) + getPaddingLeft());
                
                totalHeight += rowHeight;
                row = new ArrayList<>();
                rowWidth = 0;
                rowHeight = 0;
            }
            
            rowWidth +=childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
            row.add(child);
        }
        
        // Commits the last open row. With no visible children this adds one empty row of height 0,
        // so rows always has at least one entry.
        rowHeights.add(rowHeight);
        rows.add(row);
        rowLefts.add((int) (hgravity * (width - rowWidth)) + getPaddingLeft());
        
        totalHeight += rowHeight;
        
        int verticalGravityOffset;
        // totalHeight counts the top padding but not the bottom. Example: height 500 and
        // totalHeight 300 give 100 for CENTER_VERTICAL and 200 for BOTTOM, applied equally to
        // every row.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                verticalGravityOffset = (height - totalHeight) / 2;
                break;
            case Gravity.BOTTOM:
                verticalGravityOffset = height - totalHeight;
                break;
            default:
                verticalGravityOffset = 0;
                break;
        }
        
        int numberOfRows = rows.size();
        // top starts at the top padding and moves down by each row's height after that row is
        // placed.
        int top = getPaddingTop();
        for (int index = 0; index < numberOfRows; index++) {
            rowHeight = rowHeights.get(index);
            row = rows.get(index);
            int left = rowLefts.get(index);
            int childCount = row.size();
            
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                final View child = row.get(childIndex);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                FlowLayoutParams childParmas = (FlowLayoutParams) child.getLayoutParams();
                // A MATCH_PARENT-height child is measured again to fill its row's height minus its
                // margins. The row height it fills was itself computed using this child's earlier
                // measured height.
                if (childParmas.height == FlowLayoutParams.MATCH_PARENT) {
                    // remeasure child and apply the cleared space 
                    int childWidthSpec;
                    int childWidthSpecMode;
                    
                    int childHeightSpecMode = MeasureSpec.EXACTLY;
                    int childHeightSpecSize = rowHeight - childParmas.topMargin - childParmas.bottomMargin;
                    
                    if (childParmas.width == FlowLayoutParams.MATCH_PARENT) {
                        childWidthSpec = width - childParmas.leftMargin - childParmas.rightMargin;
                        childWidthSpecMode = MeasureSpec.EXACTLY;
                    } else if (childParmas.width < 0) {
                        // A WRAP_CONTENT width may take up to the whole content width.
                        childWidthSpec = width;
                        childWidthSpecMode = MeasureSpec.AT_MOST;
                    } else {
                        childWidthSpec = childParmas.width;
                        childWidthSpecMode = MeasureSpec.EXACTLY;
                    }
                    
                    child.measure(MeasureSpec.makeMeasureSpec(childWidthSpec, childWidthSpecMode), MeasureSpec.makeMeasureSpec(childHeightSpecSize, childHeightSpecMode));
                }
                
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                
                int verticalChildGravityOffset = 0;
                
                // The default is -1. The switch compares the whole value, so only TOP,
                // CENTER_VERTICAL, CENTER or BOTTOM on their own produce an offset. Any other
                // value, including one mixed with horizontal bits, stays at 0.
                int childGravity = childParmas.gravity;
                if (Gravity.isVertical(childGravity)) {
                    switch (childGravity) {
                        case Gravity.TOP:
                            break;
                        case Gravity.CENTER_VERTICAL:
                        case Gravity.CENTER:
                            // Example: rowHeight 60, child height 40, no margins gives (60 − 40) /
                            // 2 = 10.
                            verticalChildGravityOffset = (rowHeight - childHeight - childParmas.topMargin - childParmas.bottomMargin) / 2;
                            break;
                        case Gravity.BOTTOM:
                            verticalChildGravityOffset = (rowHeight - childHeight - childParmas.topMargin - childParmas.bottomMargin);
                            break;
                    }
                }
                
                // The box starts at the row's left plus the left margin and at the row top plus
                // the top margin and both vertical offsets. Right and bottom add the measured
                // size.
                child.layout(childParmas.leftMargin + left, childParmas.topMargin + top + verticalChildGravityOffset + verticalGravityOffset, left + childWidth + childParmas.leftMargin, childHeight + top + childParmas.topMargin + verticalChildGravityOffset + verticalGravityOffset);
                // Moves to the next slot by adding the child's width and both horizontal margins,
                // the same amount used for it during wrapping.
                left += childWidth + childParmas.leftMargin + childParmas.rightMargin;
            }
            top += rowHeight;
        }
    }
    
    protected FlowLayoutParams copyLayoutParams(ViewGroup.LayoutParams p) {
        // Keeps only the width and height of the source through the MarginLayoutParams
        // constructor; gravity stays -1.
        return new FlowLayoutParams(p);
    }

    public FlowLayoutParams createLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    protected FlowLayoutParams createDefaultLayoutParams() {
        return new FlowLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        // Params of any other class fail this check, and the ViewGroup then converts them through
        // generateLayoutParams(LayoutParams).
        return super.checkLayoutParams(p) && p instanceof FlowLayoutParams;
    }

    /**
     * Sets the alignment of the rows within the bounds of the container.
     * Without a horizontal part, {@link Gravity#START} (or {@link Gravity#LEFT}
     * before API 14) is added; without a vertical part, {@link Gravity#TOP}.
     * 
     * @param newGravity the gravity value, any combination of horizontal and
     *            vertical Gravity constants.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setGravity(int newGravity) {
        // An unchanged value skips both the normalising and requestLayout.
        if (gravity != newGravity) {
            // The relative mask includes the layout-direction bit, so a value carrying only START
            // or END counts as having a horizontal part.
            if ((newGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                if (supportsStartGravity()) {
                    newGravity |= Gravity.START;
                } else {
                    newGravity |= Gravity.LEFT;
                }
            }
            if ((newGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                newGravity |= Gravity.TOP;
            }
            gravity = newGravity;
            requestLayout();
        }
    }
    
    public int getGravity() {
    	return gravity;
    }

    private static boolean supportsStartGravity() {
        // True from API 14, where START is available.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static class FlowLayoutParams extends MarginLayoutParams {
        /**
         * {@link ViewGroup.LayoutParams} does not implement layout_gravity, so FlowLayout does
         * it here.
         */
        public int gravity = -1;

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Reads android:layout_gravity; a missing attribute leaves -1, which onLayout treats as
         * top.
         */
        public FlowLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
            try {
                this.gravity = a.getInt(R.styleable.FlowLayout_Layout_android_layout_gravity, -1);
            } finally {
                a.recycle();
            }
        }

        public FlowLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
