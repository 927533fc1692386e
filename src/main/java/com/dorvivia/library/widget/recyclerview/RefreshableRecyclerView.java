/*
 * A vertical RecyclerView that asks a listener for more data when the user scrolls down to the end
 * of the list. At construction it fixes its own LinearLayoutManager and then ignores
 * setLayoutManager. It also adds a default item animator, an optional color divider taken from XML
 * attributes, and a scroll listener. The listener calls onLoadMore and sets isLoading, and it will
 * not call again until the caller clears the flag with setIsLoading(false).
 */
package com.dorvivia.library.widget.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

import com.dorvivia.library.app.AppContext;
import com.xinye.lib.R;

public class RefreshableRecyclerView extends RecyclerView {

    private static final String TAG = "RefreshableRecyclerView";
    /**
     * Read once, when the class is first initialized; it only gates the scroll logging below.
     */
    private static final boolean DEBUG = AppContext.getInstance().isDebug();
    /**
     * Kept as a field because findFirstVisibleItemPosition exists only on LinearLayoutManager.
     */
    private LinearLayoutManager layoutManager;
    private int dividerColor = 0;
    private int dividerSize = 0;
    private OnPullUpToLoadingListener loadingListener;

    /**
     * While true, the scroll listener skips onLoadMore; both the listener and setIsLoading change
     * it.
     */
    public boolean isLoading = false;

    public RefreshableRecyclerView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RefreshableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    public RefreshableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RefreshableRecyclerView);
            // Both attributes default to 0, and a size of 0 means no divider is added.
            dividerColor = a.getColor(R.styleable.RefreshableRecyclerView_dividerColor, 0);
            dividerSize = a.getDimensionPixelOffset(R.styleable.RefreshableRecyclerView_dividerSize, 0);
            a.recycle();
        }

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // super is called directly because this class's own setLayoutManager does nothing.
        super.setLayoutManager(layoutManager);
        // 默认 ItemAnimator
        setItemAnimator(new DefaultItemAnimator());

        // 默认 ItemDivider
        if (dividerSize > 0) {
            addItemDecoration(new ColorDividerDecoration(context, dividerColor, dividerSize));
        }

        // 默认 Scroll Listener
        addOnScrollListener(new LoadMoreScrollListener());
    }

    /**
     * 检查列表是否滚动到最后一条ItemView可以显示
     *
     * @return true:最后一条已经可以显示, false:非最后一条可以返回
     */
    public boolean isLastItemVisible() {
        int count = getChildCount();
        // Child count covers attached views, including partly visible ones; with first visible 7,
        // 3 children and 10 items the sum is 10, so this returns true.
        int lastItemPosition = layoutManager.findFirstVisibleItemPosition() + count;
        if (lastItemPosition == layoutManager.getItemCount()) {
            return true;
        }
        return false;
    }

    /**
     * 设置加载更多数据的监听器
     *
     * @param listener 监听器
     */
    public void setOnPullUpToLoadingListener(OnPullUpToLoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Empty on purpose in effect: any manager passed in is dropped, so the LinearLayoutManager
     * from initAttributes stays in place for the position checks.
     */
    @Override
    @Deprecated
    public void setLayoutManager(LayoutManager layout) {
    }


    /**
     * The three fields are overwritten on every scroll event and are read only within that event
     * and its log line.
     */
    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        //内容总数
        int totalItemCount;
        //当前显示的第一个
        int firstVisibleItem;
        //当前可显示个数
        int visibleItemCount;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Logging only; the scroll state has no effect on loading.
            if (DEBUG) {
                String currentScrollState = "INVALID STATE";
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    currentScrollState = "SCROLL_STATE_DRAGGING";
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    currentScrollState = "SCROLL_STATE_SETTLING";
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    currentScrollState = "SCROLL_STATE_IDLE";
                }
                Log.i(TAG, "onScrollStateChanged:" + currentScrollState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            visibleItemCount = recyclerView.getChildCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            totalItemCount = layoutManager.getItemCount();
            // This is the same end test as isLastItemVisible. Below it, only dy > 0, which means
            // scrolling toward the end of the list, on a non-empty list can start a load.
            boolean isLastItemVisible = firstVisibleItem + visibleItemCount == totalItemCount;

            if (DEBUG) {
                Log.i("ListDebug", "visibleItemCount:" + visibleItemCount + ","
                        + "firstVisibleItem:" + firstVisibleItem + ","
                        + "totalItemCount:" + totalItemCount + ","
                        + "isLastItemVisible:" + isLastItemVisible + ","
                        + "dy:" + dy);
            }

            // 当上拉且滚动到列表最后一行,调用接口
            if (dy > 0 && isLastItemVisible
                    && totalItemCount != 0 && !isLoading
                    && loadingListener != null) {
                // Set before the callback so repeated scroll events do not call onLoadMore again
                // before the caller resets it, and a listener that finishes at once can reset it.
                isLoading = true;
                // Runs during scroll dispatch; after loading, the caller must call
                // setIsLoading(false), or later scrolls never reach this call again.
                loadingListener.onLoadMore();
            }
        }
    }

    /**
     * 监听加载更多列表数据的回调
     */
    public interface OnPullUpToLoadingListener {
        /**
         * Called at most once for each time isLoading goes from false to true.
         */
        void onLoadMore();
    }
}
