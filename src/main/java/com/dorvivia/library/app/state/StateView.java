/*
 * Implemented by the overlay whose getView result StateViewController shows or hides.
 */
package com.dorvivia.library.app.state;

import android.view.View;

/**
 * 状态页：空数据或网络异常时盖在列表上的View
 */
public interface StateView {

    View getView();

    void showEmpty();

    void showNetworkError();
}
