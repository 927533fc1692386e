/*
 * Switches one StateView, fixed for the controller's lifetime, to its empty or network-error
 * content and makes it visible, or hides it again.
 */
package com.dorvivia.library.app.state;

import android.app.Activity;
import android.view.View;

/**
 * Shows a StateView for an empty list or a network error, and hides it again.
 */
public class StateViewController<T extends StateView> {

    private final T stateView;

    public StateViewController(T stateView) {
        this.stateView = stateView;
    }

    public void showEmpty(Activity activity) {
        // A missing or finishing activity makes this a no-op; hide has no such check.
        if (activity == null || activity.isFinishing()) return;
        stateView.showEmpty();
        stateView.getView().setVisibility(View.VISIBLE);
    }

    public void showNetworkError(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        stateView.showNetworkError();
        stateView.getView().setVisibility(View.VISIBLE);
    }

    public void hide() {
        stateView.getView().setVisibility(View.GONE);
    }
}
