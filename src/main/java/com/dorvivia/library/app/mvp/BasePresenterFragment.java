/*
 * A fragment base that builds its view once, pairs that view with a presenter, and forwards start,
 * stop, resume, pause and destroy to the presenter. onCreateView creates and attaches the
 * presenter before createView runs, so subclasses can use the presenter while building the view.
 * When the fragment returns from the back stack, the cached view is reused. A data bundle is kept
 * across state saves, nested under a fixed key.
 */
package com.dorvivia.library.app.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvivia.library.app.BaseActivity;
import com.dorvivia.library.app.BaseFragment;

public abstract class BasePresenterFragment<P extends Presenter> extends BaseFragment {

    /**
     * Survives recreation: it is written under KEY_DATA_BUNDLE on save and read back in
     * onCreateView. extraData is not saved.
     */
    protected Bundle savedData;
    
    protected Bundle extraData;

    private static final String KEY_DATA_BUNDLE = "keyData";

    protected View view;

    protected P presenter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 取得保存的值
        if (savedInstanceState != null) {
            Bundle data = savedInstanceState.getBundle(KEY_DATA_BUNDLE);

            if (data != null) {
                savedData = data;
            }
        }

        beforeViewCreated(savedInstanceState);

        // 防止多次创建视图
        if (view == null) {
            presenter = createPresenter();
            // The host activity must be a BaseActivity, or this cast throws ClassCastException.
            getPresenter().attach((BaseActivity) getActivity(), createPageView());

            view = createView(inflater, container, savedInstanceState);

            // Runs only when a new view was built. A reused view skips presenter creation and
            // state restore, while the before and after hooks run every time.
            getPresenter().restoreState(savedInstanceState);
        }

        afterViewCreated(savedInstanceState);

        return view;
    }

    protected final P getPresenter() {

        return presenter;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Relies on onCreateView having set the presenter, which the fragment lifecycle runs
        // before onStart.
        getPresenter().start();
    }

    @Override
    public void onStop() {

        super.onStop();
        getPresenter().stop();
    }

    @Override
    public void onResume() {

        super.onResume();
        getPresenter().resume();
    }

    @Override
    public void onPause() {

        super.onPause();
        getPresenter().pause();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        if (view != null) {
            // Detaching the cached view from its old parent lets onCreateView return it again,
            // since Android throws when a view that already has a parent is added to another.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The presenter lives as long as the cached view it was made with, which onCreateView
        // reuses after the view was destroyed (back stack), so it is destroyed with the fragment.
        if (getPresenter() != null) {
            getPresenter().destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (savedData != null) {
            outState.putBundle(KEY_DATA_BUNDLE, savedData);
        }

        if (getPresenter() != null) {
            // Presenter state goes into the same bundle as the fragment's own data, before super
            // saves the rest.
            getPresenter().saveState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    public Bundle getSavedData() {

        return savedData;
    }

    public void setSavedData(Bundle savedData) {

        this.savedData = savedData;
    }
    
    public Bundle getExtraData() {
        
        return extraData;
    }

    public void setExtraData(Bundle extraData) {

        this.extraData = extraData;
    }
    
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void afterViewCreated(Bundle savedInstanceState) {

    }
    
    protected void beforeViewCreated(Bundle savedInstanceState) {

    }

    protected abstract PageView createPageView();

    protected abstract P createPresenter();
}
