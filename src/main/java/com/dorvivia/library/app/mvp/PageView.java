/*
 * Lists what a presenter may ask of the screen it drives: progress and confirm dialogs, toasts and
 * messages, and loading, retry and empty states, plus hiding or dismissing all of them. It extends
 * the activity status queries, which BasePresenter.isNotAttached reads through isFinished.
 */
package com.dorvivia.library.app.mvp;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 所有的MVP的View需要实现的基本接口
 * 
 */
public interface PageView extends ActivityStatus {

    void showProgress(DialogInterface.OnDismissListener onDismissListener);

    void showToast(String message, int duration);

    void showProgressWithMessage(String pleaseWait, DialogInterface.OnDismissListener onDismissListener);

    void showDialog(DialogInterface.OnDismissListener onDismissListener);

    void showMessage(String message);

    void showMessageWithCallback(String message, DialogInterface.OnDismissListener onDismissListener);

    void showWarning(String message);
    
    void showWarningWithCallback(String message, DialogInterface.OnDismissListener onDismissListener);

    void showErrorMessage(String message);

    void showConfirm(DialogInterface.OnDismissListener onDismissListener);

    void hideProgress();

    void hideAll();

    void release();

    void showEmptyMessage(String message);

    void showLoading();

    void showRetry();

    void hideRetry();

    void hideLoading();

    void showEmpty();

    void dismissAll();

    void dismissLoading();

    /**
     * An RxLifecycle provider keyed on activity events, for binding Rx streams to the screen's
     * lifecycle.
     */
    com.trello.rxlifecycle2.LifecycleProvider<com.trello.rxlifecycle2.android.ActivityEvent> getLifecycleProvider();

    Context getContext();

}
