// Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves with this package.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

/** The view shown below the content while it loads more. */
public interface RefreshFooter {
    @NonNull
    View getView();

    /** Loading more started. */
    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Loading more ended; returns how many milliseconds the finished state stays shown. */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    /** Whether the list has no more data; returns whether the footer shows that state. */
    boolean setNoMoreData(boolean noMoreData);
}
