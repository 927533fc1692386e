/*
 * Drives paged loading for a RecyclerView screen with a header-and-footer adapter, in the same way
 * as the list presenter. load and refresh request page 1, loadMore requests the stored next page,
 * and the subclass answers each requestPage with handleResult. For a load-more result,
 * handleResult also tells the view to hide its load-more indicator. It counts the footer as one
 * adapter item when deciding whether the list is empty. The loading flag stays true until
 * handleResult runs, which blocks further requests.
 */
package com.dorvivia.library.app.mvp.recycler;

import com.dorvivia.library.app.AppContext;
import com.dorvivia.library.app.mvp.BasePresenter;
import com.dorvivia.library.app.mvp.list.FooterView;
import com.dorvivia.library.app.state.StateViewController;
import com.dorvivia.library.logging.Logger;
import com.dorvivia.library.util.network.NetworkUtils;
import com.dorvivia.library.widget.recyclerview.HeaderFooterAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class RecyclerListPresenter<U extends RecyclerListView> extends BasePresenter<U> {
    
    private static final int DEFAULT_PAGE_SIZE = 10;
    
    private static final int LOAD_DELAY_MS = 400;

    private static final int STATE_LOAD_MORE = 1;
    
    private static final int STATE_LOAD_MORE_ACTIVE = STATE_LOAD_MORE + 1;
    
    protected static final int STATE_REFRESH = 1;
    
    protected boolean autoLoad = false;
    
    private int state;
    
    private boolean loading = false;
    
    private int page = 1;

    public void refresh() {

        load();
    }
    
    public void load() {
        // Logs the loading flag under the tracer tag before each load.
        Logger.debugTagged("tracer", "########loading:"+loading);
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
                    
                    // Asks for the page stored by the last handleResult, which is 1 before any
                    // result.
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

        // STATE_REFRESH equals STATE_LOAD_MORE, so only the _ACTIVE value reaches hideLoadMore.
        if (state == STATE_REFRESH) {

            getView().showLoadingState();

        } else if (state == STATE_LOAD_MORE_ACTIVE) {
           getView().hideLoadMore();
        }
        
        FooterView footer = getView().getFooterView();
        int footerCount = 0;
        if (footer != null) {
            footer.hide();
            // With a footer, the adapter's item count is taken to include one footer row, so a
            // count of 1 still means there is no data.
            footerCount = 1;
        }
        
        HeaderFooterAdapter adapter = getView().getAdapter();
        
        // An empty or missing adapter shows the empty view when the network is connected and the
        // network-error view when it is not. With isEmptyViewEnabled false, the state view is only
        // hidden.
        if (adapter == null || adapter.getItemCount() <= footerCount) {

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

    /**
     * Returns true when the page is null or holds fewer items than a full page.
     */
    protected boolean isPageComplete(ArrayList<? extends Serializable> pageData, int page) {
        // Example with page size 10: 9 items give true, and 10 items give false.
        return ( pageData == null ) || ( pageData.size() < getPageSize() );
    }

    /**
     * Requests for a particular page.
     */
    protected abstract void requestPage(int page, int pageSize);

    /**
     * Override this to specify the number of items in each page.
     */
    protected int getPageSize() {
        return DEFAULT_PAGE_SIZE;
    }

    /**
     * Override this if you need disable the empty view controlled by this presenter.
     */
    protected boolean isEmptyViewEnabled() {
        return true;
    }
}
