package com.obnonex.passenger.base;

import android.os.Bundle;

import com.dorvivia.library.app.BaseActivity;
import com.dorvivia.library.app.mvp.PageView;
import com.dorvivia.library.app.mvp.Presenter;

/**
 * Activity base that builds one presenter per page, attaches it to the page and its UI, and
 * forwards the lifecycle to it, as BasePresenterFragment does for fragments. Pages put their setup
 * in onCreateExecute, which runs once the layout is set.
 */
public abstract class BaseMVPActivity<P extends Presenter> extends BaseActivity {

    /**
     * Null until onCreate runs; onSaveInstanceState checks for that.
     */
    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created and attached before super.onCreate, so that what runs from there
        // (EventBus delivery, the delayed refresh) can already use getPresenter().
        presenter = createPresenter();
        getPresenter().attach(this, getUI());

        // Runs the BaseActivity setup, which may already call into the presenter.
        super.onCreate(savedInstanceState);

        // savedInstanceState is null on a fresh start, so restoreState must handle null.
        getPresenter().restoreState(savedInstanceState);
        // Runs after both the presenter and the BaseActivity setup are ready.
        onCreateExecute(savedInstanceState);
    }

    protected final P getPresenter() {
        return presenter;
    }

    /**
     * Whether the page's layout is shown inside the base state layout (loading / network error
     * views); the delayed refresh then ends in postDelayLoadComplete.
     */
    protected boolean loadBaseStateView() {
        // The default is false, so a page uses its own layout, without loading or error views,
        // unless it overrides this.
        return false;
    }

    /**
     * Called when the state layout's delayed refresh is due; pages load their data here.
     */
    protected void postDelayLoadComplete() {
    }

    @Override
    protected boolean useBaseLayout() {
        // Lets pages choose through loadBaseStateView, the name used in this package.
        return loadBaseStateView();
    }

    @Override
    protected void onDelayedRefresh() {
        // Same bridge for the delayed refresh.
        postDelayLoadComplete();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter starts after the activity, and it stops, pauses and is destroyed after the
        // activity too.
        getPresenter().start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getPresenter().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPresenter().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is kept, so a subclass may still reach the destroyed presenter after super.
        getPresenter().destroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter writes its state into the same bundle that restoreState later reads.
        if (getPresenter() != null) {
            getPresenter().saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /** The UI the presenter drives; normally the activity itself. */
    protected abstract PageView getUI();

    protected abstract P createPresenter();

    protected abstract void onCreateExecute(Bundle savedInstanceState);
}
