package com.obnonex.passenger.app.api;

import com.obnonex.passenger.app.api.exception.ApiException;
import com.obnonex.passenger.bean.response.base.ResponseData;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a ResponseData stream that hands on only the data: errCode 0 goes to onSuccess, any
 * other code and any failure to onError. The rules are BaseObserver's, so the session-ending codes
 * are consumed there.
 */
public abstract class RxObserver<T> implements Observer<ResponseData<T>> {

    /**
     * All response and error handling happens in BaseObserver; this adapter only renames its three
     * callbacks.
     */
    private final BaseObserver<T> delegate = new BaseObserver<T>() {
        @Override
        protected void onStart(Disposable d) {
            RxObserver.this.onStart(d);
        }

        @Override
        protected void onSuccessData(T data) {
            RxObserver.this.onSuccess(data);
        }

        @Override
        protected void onError(ApiException apiException) {
            RxObserver.this.onError(apiException);
        }
    };

    public abstract void onStart(Disposable disposable);

    public abstract void onSuccess(T response);

    public abstract void onError(ApiException e);

    @Override
    public void onSubscribe(Disposable d) {
        // The Disposable reaches onStart through the delegate, so a caller can cancel there.
        delegate.onSubscribe(d);
    }

    @Override
    public void onNext(ResponseData<T> t) {
        delegate.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        delegate.onError(e);
    }

    /**
     * Nothing to do on completion, since every result has already gone to onSuccess or onError.
     */
    @Override
    public void onComplete() {
    }
}
