/*
 * A LinearLayout that fills itself from an Adapter and splits its space equally among the items.
 * setAdapter clears the layout and asks the adapter for one view per index. Each view gets weight
 * 1 and zero size along the main axis, and a divider ImageView goes between neighbours when a
 * divider drawable was set in XML. Each item's click is passed to the item listener together with
 * its adapter index. Orientation and divider come only from XML attributes read in initAttributes;
 * setOrientation is overridden to do nothing, so the orientation is fixed once the view is built.
 */
package com.dorvivia.library.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.xinye.lib.R;

/**
 * 格子弹性布局
 */
public class GridLayout extends LinearLayout {
    // 默认方向
    private static final int DEFAULT_ORIENTATION = 1;
    
    /**
     * Only the value 1 counts as horizontal; every other attribute value lays the items out
     * vertically.
     */
    private static final int ORIENTATION_HORIZONTAL = 1;
    private static final int ORIENTATION_VERTICAL= 2;
    
    /**
     * Read when a click happens, so setting it after setAdapter still takes effect.
     */
    private OnItemClickListener onItemClickListener;

    
    /**
     * Item排列方向：
     * <ul>
     * <li>1：横向（默认）</li>
     * <li>其他：纵向</li>
     * </ul>
     * 
     * @attr gridLayoutOrientation
     */
    private int orientation = ORIENTATION_HORIZONTAL;

    /**
     * Item间分隔线
     *
     * @attr gridLayoutDivider
     */
    private Drawable divider = null;
    
    private Adapter adapter = null;

    /**
     * No attributes are read, so the field stays horizontal, matching LinearLayout's own default
     * orientation.
     */
    public GridLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public GridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridLayout);
            orientation = a.getInt(R.styleable.GridLayout_gridLayoutOrientation, DEFAULT_ORIENTATION);
            if (orientation == DEFAULT_ORIENTATION) {
                // Calls the superclass directly, because this class's own setOrientation ignores
                // every call.
                super.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                super.setOrientation(LinearLayout.VERTICAL);
            }

            divider = a.getDrawable(R.styleable.GridLayout_gridLayoutDivider);
            if (divider != null) {
                // Gives the drawable its intrinsic size as its bounds.
                divider.setBounds(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
            }
            a.recycle();
        }
        // Centres the content inside the layout.
        setGravity(Gravity.CENTER);
    }
    
    // 方向只由gridLayoutOrientation属性决定
    @Deprecated
    @Override
    final public void setOrientation(int orientation) {
    	
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // Removes every earlier item and divider; a null adapter leaves the layout empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        final int count = this.adapter.getCount();
        for (int index = 0; index < count; index++) {
            final View child = this.adapter.getView(this, index);
            child.setLayoutParams(createChildLayoutParams(child, count));
            addView(child);
            
            // Adds a divider after every item except the last, so count items get count − 1
            // dividers and child indexes no longer match adapter indexes.
            if (divider != null && index < count - 1) {
                View dividerView = getDividerView();
                if (dividerView != null) {
                    addView(dividerView);
                }
            }
            
            // The index is captured so each click reports the adapter position, not the child
            // index.
            final int position = index;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener call is bracketed by event-trace enter and exit calls.
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(GridLayout.this, child, position);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    private View getDividerView() {
        if (divider == null) {
            return null;
        }
        
        ImageView image = new ImageView(getContext());
        // The divider spans the cross axis and takes its intrinsic thickness along the main axis.
        // The same drawable instance is shared by every divider view.
        LayoutParams params = (orientation == ORIENTATION_HORIZONTAL) ? new LayoutParams(divider.getIntrinsicWidth(), LayoutParams.MATCH_PARENT) : 
            												  		  new LayoutParams(LayoutParams.MATCH_PARENT, divider.getIntrinsicHeight());
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageDrawable(divider);
        return image;
    }
    
    /**
     * 创建均分的格子LayoutParams
     */
    private LinearLayout.LayoutParams createChildLayoutParams(View child, int count) {
        // Params supplied by the adapter's view are reused and changed in place, so their margins
        // are kept.
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (params == null) {// default
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Zero size plus weight 1 gives every item an equal share of the space left after
        // dividers. Example: width 300, three items and two 2-pixel dividers give (300 − 4) / 3,
        // about 98 each.
        if (orientation == DEFAULT_ORIENTATION) {
        	params.width = 0;
        	params.height = LayoutParams.MATCH_PARENT;
        } else {
        	params.width = LayoutParams.MATCH_PARENT;
        	params.height = 0;
        }
        params.weight = 1f;
        return params;
    }

    public interface Adapter {
        /**
         * Called once for each index from 0 to getCount() − 1 on every setAdapter call.
         */
        public View getView(GridLayout parent, int index);

        public int getCount();
    }

    public interface OnItemClickListener {
        public void onItemClick(GridLayout parent, View view, int index);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
