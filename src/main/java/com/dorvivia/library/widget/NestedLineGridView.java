/*
 * Lays out adapter items as a vertical stack of horizontal LinearLayout rows, each row holding up
 * to columnCount equally weighted cells. setAdapter builds every item view at once and does not
 * recycle views. The spacing and column count come from XML attributes or setters and are read
 * only while setAdapter runs. Each item's click goes through ChildClickListener to the single
 * OnItemClickListener.
 */
package com.dorvivia.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.xinye.lib.R;

/**
 * 自定义View,使用LinearLayout实现
 */
public class NestedLineGridView extends LinearLayout {
	private int rowSpacing = 0; // 同一行中各项之间的水平间距
	private int columnSpacing = 0; // 行与行之间的垂直间距
	/**
	 * Must be at least 1: with 0, the modulo in setAdapter throws ArithmeticException.
	 */
	private int columnCount = 1; // 列数
	private OnItemClickListener onItemClickListener = null;

	@NBSInstrumented
	private class ChildClickListener implements OnClickListener {
		/**
		 * Position and id are captured when setAdapter runs, so later adapter changes are not seen
		 * until setAdapter is called again.
		 */
		private int position = -1;
		private long itemId = -1;

		private ChildClickListener(int position, long itemId) {
			this.position = position;
			this.itemId = itemId;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// The listener is read at click time, so it can be set before or after setAdapter.
			if (onItemClickListener != null) {
				onItemClickListener.onItemClick(NestedLineGridView.this, v, position, itemId);
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View parent, View child, int position, long itemId);
	}

	public interface GridAdapter {
		int getCount();

		Object getItem(int position);

		long getItemId(int position);

		View getView(int position, ViewGroup parent);
	}

	public NestedLineGridView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public NestedLineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	/**
	 * 初始化属性
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NestedLineGridView);

		rowSpacing = ta.getDimensionPixelSize(R.styleable.NestedLineGridView_rowSpacing, 0);
		columnSpacing = ta.getDimensionPixelSize(R.styleable.NestedLineGridView_columnSpacing, 0);
		columnCount = ta.getInteger(R.styleable.NestedLineGridView_columnCount, 1);

		ta.recycle();
	}

	@Override
	public void setOrientation(int orientation) {
		// Ignores the argument so the outer layout always stays vertical, including the call made
		// in initAttributes.
		super.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 设置适配器
	 */
	public void setAdapter(GridAdapter adapter) {
		// Each call rebuilds every row from scratch, dropping the views and listeners from any
		// earlier adapter.
		removeAllViews();

		int count = adapter.getCount();
		// 总共需要的行数
		int rowCount = count % columnCount != 0 ? count / columnCount + 1 : count / columnCount;
		// 行布局的参数,有间距控制，底部外边距才有作用
		LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Only rows before the last get this bottom margin, so no spacing is left under the final
		// row.
		rowParams.bottomMargin = columnSpacing;
		// 最后一行没有间距
		LayoutParams lastRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < rowCount; i++) {
			// 创建行LinearLayout
			LinearLayout rowLayout = new LinearLayout(getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			// 根据是否是最后一行设置布局参数
			if (i != rowCount - 1) {
				rowLayout.setLayoutParams(rowParams);
			} else {
				rowLayout.setLayoutParams(lastRowParams);
			}

			for (int j = 0; j < columnCount; j++) {
				// 添加子Item
				int position = i * columnCount + j;
				// Only the last row can run past the item count; the break leaves that row short,
				// to be padded below.
				if (position < adapter.getCount()) {
					View item = adapter.getView(position, rowLayout);
					item.setClickable(true);
					item.setOnClickListener(new ChildClickListener(position, adapter.getItemId(position)));
					// 必须要有明确的布局参数
					if (j == columnCount - 1) { // 最后一列
						// The item's existing params must be null or LinearLayout.LayoutParams, or
						// this cast throws ClassCastException; other margins they carry are kept.
						LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) item.getLayoutParams();
						if (itemParams == null) {
							itemParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						}
						// Zero width with weight 1 makes every cell share the row width equally,
						// whatever width the item asked for.
						itemParams.width = 0;
						itemParams.weight = 1;
						rowLayout.addView(item, itemParams);
					} else {
						LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) item.getLayoutParams();
						if (itemParams == null) {
							itemParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						}
						itemParams.width = 0;
						itemParams.weight = 1;
						itemParams.rightMargin = rowSpacing;
						rowLayout.addView(item, itemParams);
					}

				} else {
					break;
				}
			}

			// 判断最后一行是否填充
			if (i == rowCount - 1) { // 最后一行
				// With 7 items and 3 columns the last row holds 1 item, so 2 Spaces are added;
				// this keeps that item at one third of the width instead of stretching it.
				int spaceCount = columnCount - rowLayout.getChildCount();
				// 使用Space占位置
				for (int j = 0; j < spaceCount; j++) {
					Space space = new Space(getContext());
					LinearLayout.LayoutParams itemParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
					itemParams.weight = 1;
					// Mirrors the item cells: each filler has a right margin except the final one,
					// matching a full row.
					if (j == spaceCount - 1) {
						itemParams.rightMargin = 0;
					} else {
						itemParams.rightMargin = rowSpacing;
					}
					rowLayout.addView(space, itemParams);
				}
			}

			addView(rowLayout);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public int getRowSpacing() {
		return rowSpacing;
	}

	public void setRowSpacing(int rowSpacing) {
		// Setters do not relayout; the new value applies only at the next setAdapter call.
		this.rowSpacing = rowSpacing;
	}

	public int getColumnSpacing() {
		return columnSpacing;
	}

	public void setColumnSpacing(int columnSpacing) {
		this.columnSpacing = columnSpacing;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

}
