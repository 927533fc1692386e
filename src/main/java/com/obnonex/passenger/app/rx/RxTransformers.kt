package com.obnonex.passenger.app.rx

import android.view.View
import com.obnonex.passenger.bean.response.base.ResponseData
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs a request on the io threads, hands its answer to the main thread, and ends it with the page
 * or the view that asked for it.
 */
object RxTransformers {

    /**
     * Every binding applies this first and the lifecycle transformer after it, so ending with the
     * page or view also disposes the io-side request. bindToLayoutDetached adds no binding, so
     * only the subscriber's own dispose ends it.
     */
    @JvmStatic
    fun <T> applySchedulers(observable: Observable<ResponseData<T>>): Observable<ResponseData<T>> =
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** Ends with the page's matching lifecycle event (created -> destroy, resumed -> pause ...). */
    @JvmStatic
    fun <T> bindToLifecycle(observable: Observable<ResponseData<T>>, provider: LifecycleProvider<ActivityEvent>): Observable<ResponseData<T>> =
            applySchedulers(observable).compose(provider.bindToLifecycle<ResponseData<T>>())

    /** Ends only when the page is destroyed, so an action started by the user completes. */
    @JvmStatic
    fun <T> bindUntilDestroy(observable: Observable<ResponseData<T>>, provider: LifecycleProvider<ActivityEvent>): Observable<ResponseData<T>> =
            applySchedulers(observable).compose(provider.bindUntilEvent<ResponseData<T>>(ActivityEvent.DESTROY))

    /** Ends when the view is detached from its window. */
    @JvmStatic
    fun <T> bindToLayout(observable: Observable<ResponseData<T>>, view: View): Observable<ResponseData<T>> =
            applySchedulers(observable).compose(RxLifecycleAndroid.bindView<ResponseData<T>>(view))

    /** Not bound to the view: the answer arrives even after the view is detached (a page switch). */
    @JvmStatic
    fun <T> bindToLayoutDetached(observable: Observable<ResponseData<T>>, view: View): Observable<ResponseData<T>> =
            applySchedulers(observable)
}
