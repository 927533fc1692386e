/*
 * ViewPager whose swiping can be switched on and off; while off, it neither intercepts nor handles
 * touches.
 */
package com.dorvivia.library.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollableViewPager extends ViewPager {

	public ScrollableViewPager(Context context) {
		super(context);
	}

	public ScrollableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts as false, so a new pager cannot be swiped until setScrollable(true) is called.
	 */
	private boolean enabled = false;

	public boolean isScrollable() {
		return enabled;
	}

	/**
	 * 设置是否可以滑动
	 */
	public void setScrollable(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!enabled) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!enabled) {
			// Returning false here leaves touches to the pager's child views.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
