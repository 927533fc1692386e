/*
 * The RecyclerView counterpart of ListPageView. It has the same footer, state view and arguments,
 * a header-and-footer adapter in place of the list adapter, and hideLoadMore, which the recycler
 * presenter calls after a load-more result.
 */
package com.dorvivia.library.app.mvp.recycler;

import android.os.Bundle;

import com.dorvivia.library.app.mvp.PageView;
import com.dorvivia.library.app.mvp.list.FooterView;
import com.dorvivia.library.app.state.StateView;
import com.dorvivia.library.app.state.StateViewController;
import com.dorvivia.library.widget.recyclerview.HeaderFooterAdapter;

import java.io.Serializable;

public interface RecyclerListView<T extends Serializable> extends PageView {

    void showLoadingState();

    void hideLoadMore();

    FooterView getFooterView();

    Bundle getArguments();

    StateViewController<? extends StateView> getStateView();

    HeaderFooterAdapter<T> getAdapter();

}
