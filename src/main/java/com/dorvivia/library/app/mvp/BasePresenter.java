/*
 * Holds the activity and page view that a presenter works for, plus a main-thread handler and a
 * list of pending callbacks. attach stores the activity and view, and subclasses read them through
 * getView, getUI and getActivity. Subclasses register work with addCallback so that destroy can
 * cancel it. destroy cancels the callbacks, drops the handler and nulls both references, and after
 * that isNotAttached reports true.
 */
package com.dorvivia.library.app.mvp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dorvivia.library.app.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import callback.Callback;

/**
 * Presenter抽象基类
 * 
 */
public abstract class BasePresenter<U extends PageView> implements Presenter {

    /**
     * Posts to the main thread. destroy sets this to null, so any code that posts later must check
     * it first.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /** 引用Callback列表 */
    private ArrayList<WeakReference<Callback>> pendingCallbacks = new ArrayList<WeakReference<Callback>>();

    private BaseActivity activity;

    private U view;

    /**
     * 增加Callbak到列表中。调用者可以通过removeCallback方法把Callback从列表中移除。
     */
    protected void addCallback(Callback callback) {

        // A detached presenter cancels the callback at once and does not store it.
        if (isNotAttached()) {
            if (callback != null) {
                callback.cancel();
            }
            return;
        }
        if (pendingCallbacks != null) {
            pendingCallbacks.add(new WeakReference<Callback>(callback));
        }
    }

    /**
     * 从列表中移除Callback
     */
    protected void removeCallback(Callback callback) {

        if (callback != null) {
            if (pendingCallbacks != null) {
                Iterator<WeakReference<Callback>> iterator = pendingCallbacks.iterator();
                while (iterator.hasNext()) {
                    WeakReference<Callback> reference = iterator.next();
                    // Matches by identity, and removes every entry for the same callback, not just
                    // the first.
                    if (reference != null && reference.get() == callback) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /** 取消列表中存在的Callback。 */
    public void cancelCallbacks() {

        if (pendingCallbacks != null) {
            for (WeakReference<Callback> callback : pendingCallbacks) {
                if (callback != null) {
                    Callback d = callback.get();

                    if (d != null) {
                        d.cancel();
                    }
                }
            }
            // Emptied after the loop, so a later call does not cancel these callbacks again.
            pendingCallbacks.clear();
        }
    }

    @Override
    public <T extends PageView> void attach(BaseActivity activity, T t) {

        this.activity = activity;

        // Unchecked cast: generics are erased, so a view that is not a U fails only where it is
        // later used as one.
        this.view = (U) t;

    }

    protected final U getView() {

        return view;
    }

    /** The view under the name the presenters call it by (ui). */
    protected final U getUI() {

        return view;
    }

    protected final BaseActivity getActivity() {

        return activity;
    }

    @Override
    public void prepareArguments(Bundle args) {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

        cancelCallbacks();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Nulling both references makes isNotAttached return true from here on.
        view = null;

        activity = null;
    }

    /** 判断所依附的Activity/Fragment是否存活 */
    protected boolean isNotAttached() {

        return getView() == null || getActivity() == null || getView().isFinished();
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public void saveState(Bundle outState) {

    }

}
