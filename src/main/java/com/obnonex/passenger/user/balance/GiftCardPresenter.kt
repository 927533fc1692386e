/*
 * Sends two requests through ApiClient, each bound to the UI's lifecycle provider. queryCard
 * passes the card it finds to showCard, and exchange calls onExchanged when the server accepts.
 * Neither request shows a loading state.
 */
package com.obnonex.passenger.user.balance

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.api.rx.bindToLifecycle
import com.obnonex.passenger.app.api.rx.bindVoidToLifecycle
import com.obnonex.passenger.bean.request.ExchangeCardRequest
import com.obnonex.passenger.bean.response.QueryCardResponse
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

/**
 * Looks a scanned gift card up and exchanges it into the balance; the server's errors are shown as they come.
 */
class GiftCardPresenter : BasePresenter<GiftCardUI>() {

    fun queryCard(qrCode: String) {
        // Nothing is kept here; the caller holds the code and passes it again to exchange.
        ApiClient.getInstance().queryCard(qrCode)
            .bindToLifecycle(ui.getLifecycleProvider())
            .subscribe(object : BaseObserver<QueryCardResponse>() {
                override fun onStart(d: Disposable?) {}

                override fun onSuccessData(response: QueryCardResponse) {
                    ui.showCard(response)
                }

                override fun onError(e: ApiException) {
                    ToastUtil.showError(e.msg)
                }
            })
    }

    fun exchange(qrCode: String) {
        // The exchange has no response body (BaseObserver<Void>), so it is bound with the Void
        // variant of the lifecycle helper.
        ApiClient.getInstance().exchangeCard(ExchangeCardRequest(qrCode))
            .bindVoidToLifecycle(ui.getLifecycleProvider())
            .subscribe(object : BaseObserver<Void>() {
                override fun onStart(d: Disposable?) {}

                override fun onSuccessData(response: Void?) {
                    ui.onExchanged()
                }

                override fun onError(e: ApiException) {
                    ToastUtil.showError(e.msg)
                }
            })
    }
}
