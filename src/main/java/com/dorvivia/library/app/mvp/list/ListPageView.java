/*
 * Adds to PageView what the list presenter reads from its screen: the footer, the state view for
 * the empty and network-error states, the adapter and the arguments bundle.
 */
package com.dorvivia.library.app.mvp.list;

import android.os.Bundle;

import com.dorvivia.library.app.adapter.BaseListAdapter;
import com.dorvivia.library.app.mvp.PageView;
import com.dorvivia.library.app.state.StateView;
import com.dorvivia.library.app.state.StateViewController;

import java.io.Serializable;

public interface ListPageView<T extends Serializable> extends PageView {

    void showLoadingState();

    FooterView getFooterView();

    Bundle getArguments();

    StateViewController<? extends StateView> getStateView();

    BaseListAdapter<T> getAdapter();

}
