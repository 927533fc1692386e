/*
 * Kotlin shortcuts that hand ResponseData streams to RxTransformers.
 */
package com.obnonex.passenger.app.api.rx

import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.response.base.ResponseData
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable

fun <T> Observable<ResponseData<T>>.bindToLifecycle(provider: LifecycleProvider<ActivityEvent>) =
        RxTransformers.bindToLifecycle(this, provider)

fun <T> Observable<ResponseData<T>>.bindUntilDestroy(provider: LifecycleProvider<ActivityEvent>) =
        RxTransformers.bindUntilDestroy(this, provider)

/**
 * Void responses stay subscribed until the page is destroyed, not only until the matching
 * lifecycle event.
 */
fun Observable<ResponseData<Void>>.bindVoidToLifecycle(provider: LifecycleProvider<ActivityEvent>) =
        RxTransformers.bindUntilDestroy(this, provider)
