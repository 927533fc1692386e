/*
 * TimePickerView calls it once, in place of binding its default layout.
 */
package com.obnonex.passenger.view.pickerview;

import android.view.View;

/**
 * 自定义布局创建后回调，用来绑定布局里自己的按钮
 */
public interface OnLayoutListener {
    void customLayout(View v);
}
