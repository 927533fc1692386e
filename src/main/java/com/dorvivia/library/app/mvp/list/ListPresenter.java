/*
 * Drives paged loading for an adapter-backed list. load and refresh ask the subclass's requestPage
 * for page 1, and loadMore asks for the stored next page. The subclass reports back through
 * handleResult, which clears the loading flag, stores the next page, and updates the footer and
 * the state view. Each requestPage must be answered by handleResult; otherwise loading stays true
 * and later calls request nothing.
 */
package com.dorvivia.library.app.mvp.list;

import com.dorvivia.library.app.AppContext;
import com.dorvivia.library.app.adapter.BaseListAdapter;
import com.dorvivia.library.app.mvp.BasePresenter;
import com.dorvivia.library.app.state.StateViewController;
import com.dorvivia.library.util.network.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class ListPresenter<U extends ListPageView> extends BasePresenter<U> {
    
    private static final int DEFAULT_PAGE_SIZE = 10;
    
    private static final int LOAD_DELAY_MS = 400;

    private static final int STATE_LOAD_MORE = 1;
    
    /**
     * Evaluates to 2, the value that loadMore puts in state.
     */
    private static final int STATE_LOAD_MORE_ACTIVE = STATE_LOAD_MORE + 1;
    
    protected static final int STATE_REFRESH = 1;
    
    /**
     * Set by each handleResult. While it is true, loadMore shows the no-more footer and requests
     * nothing, and handleResult shows that footer too.
     */
    protected boolean autoLoad = false;
    
    private int state;
    
    private boolean loading = false;
    
    /**
     * The next page for loadMore. It starts at 1 and is changed only by handleResult.
     */
    private int page = 1;

    public void refresh() {

        load();
    }
    
    public void load() {
        
        // A load already in flight is not repeated. Instead, after LOAD_DELAY_MS (400 ms) the view
        // is asked to show its loading state again.
        if (loading) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {

                        if (getView() != null) {
                            getView().showLoadingState();
                        }
                    }
                }, LOAD_DELAY_MS);
            }
            return;
        }
        
        loading = true;
        
        state = STATE_REFRESH;
        
        if (getView() != null) {
            if (getView().getFooterView() != null) {
                getView().getFooterView().hide();
            }
        }
        
        // Always page 1; the stored page changes only when handleResult arrives.
        requestPage(1, getPageSize());
    }
    
    public void loadMore() {
        
        if (getView() != null) {
            if (!loading) {
                
                FooterView footer = getView().getFooterView();

                if (autoLoad) {
                    
                    if (footer != null) {
                        footer.showState(true);
                    }
                } else {
                    
                    loading = true;
                    
                    state = STATE_LOAD_MORE_ACTIVE;

                    if (footer != null) {
                        footer.showState(false);
                    }
                    
                    requestPage(page, getPageSize());
                }
            }
        }
    }
    
    public void handleResult(int page, boolean hasEnoughData, boolean autoLoad) {

        if (isNotAttached()) {
            return;
        }
        
        this.autoLoad = autoLoad;

        loading = false;

        if (hasEnoughData) {
            // Example: handleResult(2, true, ...) stores 3, so the next loadMore asks for page 3.
            // handleResult(2, false, ...) stores 2, so page 2 is asked for again.
            this.page = page + 1;
        } else {
            this.page = page;
        }

        if (state == STATE_REFRESH) {

            getView().showLoadingState();

        } else if (state == STATE_LOAD_MORE || state == STATE_LOAD_MORE_ACTIVE) {
           
        }
        
        FooterView footer = getView().getFooterView();
        if (footer != null) {
            footer.hide();
        }
        
        BaseListAdapter adapter = getView().getAdapter();
        
        // An empty or missing adapter shows the empty view when the network is connected and the
        // network-error view when it is not. With isEmptyViewEnabled false, the state view is only
        // hidden.
        if (adapter == null || adapter.getCount() == 0) {

            StateViewController stateView = getView().getStateView();
            if (stateView != null) {

                stateView.hide();

                // 是否显示空提示界面
                if (isEmptyViewEnabled()) {
                    if (NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                        stateView.showEmpty(getActivity());
                    } else {
                        stateView.showNetworkError(getActivity());
                    }
                }
            }

        } else {
            
            if (getView().getStateView() != null) {
                getView().getStateView().hide();
            }
            
            // The footer reappears only when the next page is not 1 and the network is connected.
            // It shows the no-more row if autoLoad is true and the loading row otherwise.
            if (footer != null && ( this.page != 1 )) {
                if (NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                    footer.showState(this.autoLoad);
                }
            }
        }
    }
    
    protected boolean hasEnoughData(ArrayList<? extends Serializable> orderList, int page) {

        BaseListAdapter adapter = getView().getAdapter();

        if (adapter != null) {
            if (orderList != null && orderList.size() != 0) {
                // A page as long as the page size is full, so the next one may hold more.
                return !( orderList.size() < getPageSize() );
            }
        }
        // Reached for a null adapter or a null or empty list. Example with page size 10: 7 items
        // return false above, and 10 items return true.
        return true;
    }
    
    protected abstract void requestPage(int page, int pageSize);
    
    protected int getPageSize() {

        return DEFAULT_PAGE_SIZE;
    }
    
    protected boolean isEmptyViewEnabled() {

        return true;
    }
}
