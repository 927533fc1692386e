package com.obnonex.passenger.order.detail

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.response.PaymentInfoResponse
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

/**
 * Keeps the order whose bill the detail page shows, and queries that bill again when its price
 * changes.
 */
class OrderDetailPresent : BasePresenter<IOrderDetailUi>() {

    /**
     * The order being paid on this page; null once the page has left its bill.
     */
    private var paymentOrderId: String? = null

    fun setPaymentOrderId(orderId: String) {
        // Must be set before changePrice, or every price change is ignored.
        paymentOrderId = orderId
    }

    /**
     * A price change counts only for the order whose bill is on the page.
     */
    fun changePrice(orderId: String) {
        // Also returns while no order is set or after clearData, since no order id equals null.
        if (orderId != paymentOrderId) {
            return
        }
        // Bound to the page lifecycle, so the query ends when the page closes.
        RxTransformers.bindToLifecycle(ApiClient.getInstance().getPaymentInfo(orderId, UserManager.instance.loginUid),
                view.lifecycleProvider)
                .subscribe(object : BaseObserver<PaymentInfoResponse>() {
                    override fun onStart(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onSuccessData(response: PaymentInfoResponse) {
                        view.dismissLoading()
                        view.onQueryPaymentInfoSuccess(response)
                    }

                    override fun onError(e: ApiException) {
                        view.dismissLoading()
                        ToastUtil.showError(e.msg)
                    }
                })
    }

    fun clearData() {
        paymentOrderId = null
    }
}
