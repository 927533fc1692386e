/*
 * Sends the passenger's star rating for a finished order and reports the result to the bound
 * ITripFinishedViewUI. rateDriver binds the API call to the UI's view through RxTransformers and
 * shows a wait dialog when the subscription starts. The dialog is hidden on both success and
 * error. A failure only shows the ApiException message as an error toast.
 */
package com.obnonex.passenger.main.view.tripfinished

import com.obnonex.log.Logger
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.RxObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.main.view.base.BaseViewPresent
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

class TripFinishedPresenter : BaseViewPresent<ITripFinishedViewUI>() {

    fun rateDriver(orderId: String, rate: String) {
        Logger.logDebugByObject(this, "rateDriver orderId=$orderId rate=$rate")
        RxTransformers
                .bindToLayout(ApiClient.getInstance().rateDriver(orderId, rate), ui.getView())
                .subscribe(object : RxObserver<Void?>() {

                    override fun onStart(disposable: Disposable?) {
                        ui.showWaitDialog()
                    }

                    override fun onSuccess(response: Void?) {
                        ui.hideWaitDialog()
                        // The rate passed in is sent back to the UI, because the response body
                        // carries nothing.
                        ui.rateDriverSucceed(rate)
                    }

                    override fun onError(e: ApiException) {
                        ui.hideWaitDialog()
                        ToastUtil.showError(e.msg)
                    }

                })
    }
}
