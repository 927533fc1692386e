/*
 * Sends a passenger's driver rating for an order through the API client, binding the request to
 * the screen's view, and reports the outcome to the IFinishedOrderUI. A wait dialog opens when the
 * call starts and closes on both success and error. Success hands the same rate string back to the
 * UI, and an error shows the exception's message as a toast.
 */
package com.obnonex.passenger.order.detail.view.finishedorderview

import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.main.view.carbase.BaseCarPresent
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

class FinishedOrderPresenter : BaseCarPresent<IFinishedOrderUI>() {

    fun rateDriver(orderId: String, rate: String) {
        RxTransformers.bindToLayout(ApiClient.getInstance().rateDriver(orderId, rate), ui.getView())
                .subscribe(object : BaseObserver<Void>() {
                    override fun onStart(disposable: Disposable?) {
                        ui.showWaitDialog()
                    }

                    override fun onSuccessData(response: Void?) {
                        ui.hideWaitDialog()
                        // The response body is Void, so the rate that was sent is echoed back
                        // instead.
                        ui.rateDriverSucceed(rate)
                    }

                    override fun onError(e: ApiException) {
                        ui.hideWaitDialog()
                        ToastUtil.showError(e.msg)
                    }

                })

    }
}
