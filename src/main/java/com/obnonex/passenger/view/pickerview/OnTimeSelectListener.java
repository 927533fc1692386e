/*
 * TimePickerView calls it on submit or from returnData, passing three wheel positions.
 */
package com.obnonex.passenger.view.pickerview;

import android.view.View;

/**
 * 选择器确认时回调，返回三级各自的选中位置；v 为点击的确认按钮，自定义布局时为 null
 */
public interface OnTimeSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
