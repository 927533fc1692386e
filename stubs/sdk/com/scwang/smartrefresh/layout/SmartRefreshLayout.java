// Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves with this package.
// It holds one content view: pulling it down past the header calls the refresh listener (autoRefresh does the
// same), pulling it up at its end or scrolling a RecyclerView to its end calls the load-more listener.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, this stub takes no part in nested scrolling, so a pull starts only from the
 * touch events it intercepts itself.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_FINISHING = 3;

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private boolean mNoMoreData;
    private int mState = STATE_NONE;
    /** How far the content is moved: above 0 pulled down, below 0 pulled up. */
    private int mSpinner;
    /** 1 while the content is dragged down, -1 while dragged up, 0 otherwise. */
    private int mDragDirection;
    private float mDownY;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;
    /** The pull distance that triggers when there is no header or footer view to measure. */
    private final int mDefaultHeight;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    /** Makes the header of every layout that has none of its own; set before layouts are inflated. */
    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    /** Makes the footer of every layout that has none of its own; set before layouts are inflated. */
    public static void setDefaultRefreshFooterCreator(@NonNull DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                mHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                mFooter = (RefreshFooter) child;
            } else if (mContent == null) {
                mContent = child;
                if (mContent instanceof RecyclerView) {
                    ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            // Scrolling down onto the end of the list loads more by itself.
                            if (dy > 0 && mState == STATE_NONE && canLoadMore()
                                    && !recyclerView.canScrollVertically(1)) {
                                startLoadMore();
                            }
                        }
                    });
                }
            }
        }
        if (mHeader == null && sHeaderCreator != null) {
            mHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
            addView(mHeader.getView());
        }
        if (mFooter == null && sFooterCreator != null) {
            mFooter = sFooterCreator.createRefreshFooter(getContext(), this);
            addView(mFooter.getView());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int contentWidth = 0;
        int contentHeight = 0;
        if (mContent != null) {
            measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
            contentWidth = mContent.getMeasuredWidth();
            contentHeight = mContent.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(contentWidth + horizontalPadding, widthMeasureSpec),
                resolveSize(contentHeight + verticalPadding, heightMeasureSpec));
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - horizontalPadding, MeasureSpec.EXACTLY);
        if (mHeader != null) {
            measureEdge(mHeader.getView(), width);
        }
        if (mFooter != null) {
            measureEdge(mFooter.getView(), width);
        }
    }

    private void measureEdge(View view, int widthSpec) {
        int height = view.getLayoutParams().height;
        view.measure(widthSpec, height >= 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        if (mContent != null) {
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
        // The header waits above the top edge and the footer below the bottom edge; moving the
        // spinner slides them in.
        if (mHeader != null) {
            View header = mHeader.getView();
            header.layout(left, top - header.getMeasuredHeight(), right, top);
        }
        if (mFooter != null) {
            View footer = mFooter.getView();
            footer.layout(left, bottom, right, bottom + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDrag(ev.getY());
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                return mState == STATE_NONE && mContent != null;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev.getY())) {
                    int maxDrag = mDragDirection > 0 ? headerHeight() * 5 / 2 : footerHeight() * 5 / 2;
                    // The content follows the finger at half its speed.
                    int spinner = (int) (ev.getY() - mDownY) / 2;
                    spinner = mDragDirection > 0 ? Math.max(0, Math.min(spinner, maxDrag))
                            : Math.min(0, Math.max(spinner, -maxDrag));
                    moveSpinner(spinner);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection > 0 && mSpinner >= headerHeight()) {
                    startRefresh();
                } else if (mDragDirection < 0 && -mSpinner >= footerHeight()) {
                    startLoadMore();
                } else if (mDragDirection != 0) {
                    animateSpinner(0);
                }
                mDragDirection = 0;
                return true;
            default:
                return true;
        }
    }

    /** Starts dragging when the finger has moved past the slop towards an edge the content is at. */
    private boolean startDrag(float y) {
        if (mDragDirection == 0 && mState == STATE_NONE && mContent != null) {
            float dy = y - mDownY;
            if (dy > mTouchSlop && mRefreshListener != null && !mContent.canScrollVertically(-1)) {
                mDragDirection = 1;
            } else if (dy < -mTouchSlop && canLoadMore() && !mContent.canScrollVertically(1)) {
                mDragDirection = -1;
            }
            if (mDragDirection != 0) {
                mDownY += mDragDirection * mTouchSlop;
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
            }
        }
        return mDragDirection != 0;
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && !mNoMoreData && mLoadMoreListener != null;
    }

    private int headerHeight() {
        return mHeader != null && mHeader.getView().getMeasuredHeight() > 0
                ? mHeader.getView().getMeasuredHeight() : mDefaultHeight;
    }

    private int footerHeight() {
        return mFooter != null && mFooter.getView().getMeasuredHeight() > 0
                ? mFooter.getView().getMeasuredHeight() : mDefaultHeight;
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        if (mContent != null) {
            mContent.setTranslationY(spinner);
        }
        if (mHeader != null) {
            int offset = Math.max(spinner, 0);
            mHeader.getView().setTranslationY(offset);
            int height = headerHeight();
            mHeader.onMoving(mDragDirection != 0, offset / (float) height, offset, height, height * 5 / 2);
        }
        if (mFooter != null) {
            mFooter.getView().setTranslationY(Math.min(spinner, 0));
        }
    }

    private void animateSpinner(int to) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, to).setDuration(250);
        mAnimator.addUpdateListener(animation -> moveSpinner((Integer) animation.getAnimatedValue()));
        mAnimator.start();
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        int height = headerHeight();
        animateSpinner(height);
        if (mHeader != null) {
            mHeader.onStartAnimator(this, height, height * 5 / 2);
        }
        // The listener is called at once, while the header is still sliding open, whereas the
        // library calls it only once the header has reached its refresh position.
        mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        mState = STATE_LOADING;
        int height = footerHeight();
        animateSpinner(-height);
        if (mFooter != null) {
            mFooter.onStartAnimator(this, height, height * 5 / 2);
        }
        mLoadMoreListener.onLoadMore(this);
    }

    /** Ends the refresh or load-more: the header or footer shows its finished state, then slides away. */
    private void finish(int delay) {
        mState = STATE_FINISHING;
        postDelayed(() -> {
            mState = STATE_NONE;
            animateSpinner(0);
        }, delay);
    }

    @Override
    public boolean autoRefresh() {
        if (mState != STATE_NONE || mRefreshListener == null) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    /** A refresh starts the list again, so loading more is possible again afterwards. */
    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        mNoMoreData = false;
        if (mFooter != null) {
            mFooter.setNoMoreData(false);
        }
        if (mState == STATE_REFRESHING) {
            finish(mHeader != null ? mHeader.onFinish(this, success) : 0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        if (mState == STATE_LOADING) {
            finish(mFooter != null ? mFooter.onFinish(this, success) : 0);
        }
        return this;
    }

    /** Finishes loading more and stops further loading until the next refresh. */
    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        if (mFooter != null) {
            mFooter.setNoMoreData(true);
        }
        return finishLoadMore(true);
    }
}
