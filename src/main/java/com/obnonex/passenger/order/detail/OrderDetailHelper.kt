package com.obnonex.passenger.order.detail

import android.content.Context
import com.dorvivia.library.app.mvp.PageView
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.request.CommitSurveyRequest
import com.obnonex.passenger.bean.response.CouponResponse
import io.reactivex.disposables.Disposable

/**
 * Sent once the driver of an order has been rated: commits the order's survey and hands back the
 * coupon it earns. The request starts on construction and lives as long as the page (the context
 * must be the page).
 */
class OrderDetailHelper(context: Context, orderId: String, callback: Callback) {

    interface Callback {
        fun onLoading()

        fun onError(msg: String)

        fun onSuccess(response: CouponResponse)
    }

    init {
        // The context must be a PageView, or this cast throws. The request ends with that page's
        // lifecycle.
        RxTransformers.bindToLifecycle(ApiClient.getInstance().commitSurvey(CommitSurveyRequest(orderId)),
                (context as PageView).lifecycleProvider)
                .subscribe(object : BaseObserver<CouponResponse>() {
                    override fun onStart(d: Disposable?) {
                        callback.onLoading()
                    }

                    override fun onSuccessData(response: CouponResponse) {
                        callback.onSuccess(response)
                    }

                    override fun onError(e: ApiException) {
                        // An error with no message reports an empty string.
                        callback.onError(e.msg ?: "")
                    }
                })
    }
}
