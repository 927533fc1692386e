package com.obnonex.passenger.app.api

import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.bean.response.base.ResponseData
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observer of a ResponseData stream that hands on only the data: errCode 0 goes to onSuccess,
 * any other code, and any failure, to onError. It takes the same rules from BaseObserver, so the
 * session-ending codes are consumed there.
 */
abstract class RxObserver<T> : Observer<ResponseData<T>> {

    private val delegate = object : BaseObserver<T>() {
        override fun onStart(d: Disposable?) = this@RxObserver.onStart(d)
        override fun onSuccessData(data: T) = this@RxObserver.onSuccess(data)
        override fun onError(apiException: ApiException) = this@RxObserver.onError(apiException)
    }

    abstract fun onStart(disposable: Disposable?)

    abstract fun onSuccess(response: T)

    abstract fun onError(e: ApiException)

    override fun onSubscribe(d: Disposable) = delegate.onSubscribe(d)

    override fun onNext(t: ResponseData<T>) = delegate.onNext(t)

    override fun onError(e: Throwable) = delegate.onError(e)

    override fun onComplete() {
    }
}
