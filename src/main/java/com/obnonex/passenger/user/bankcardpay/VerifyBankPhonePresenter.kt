/*
 * Drives the step of paying with a new card that needs an SMS code. getAutocode asks the server to
 * send a code for a pay order, and submit pays with that order number and the code the user
 * entered. Both requests are bound to the UI's lifecycle provider and report back only through
 * IVerifyBankPhoneUI and toasts.
 */
package com.obnonex.passenger.user.bankcardpay

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.request.NewCardPayRequest
import com.obnonex.passenger.bean.request.SendPaySmsRequest
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

class VerifyBankPhonePresenter : BasePresenter<IVerifyBankPhoneUI>() {
    fun submit(payOrderNo: String, validateCode: String) {
        RxTransformers.bindToLifecycle(ApiClient.getInstance()
                .payWithNewCard(NewCardPayRequest(payOrderNo, validateCode)), ui.lifecycleProvider)
                .subscribe(object : BaseObserver<Void>() {

                    override fun onStart(d: Disposable?) {
                        ui.showLoading()
                        ui.showWarning("")
                    }

                    override fun onSuccessData(response: Void?) {
                        ui.showEmpty()
                        ui.paySuccess()
                    }

                    override fun onError(e: ApiException) {
                        // Every error branch leaves the loading state before the error is shown.
                        ui.showEmpty()

                        // Errors are routed by code: 1 opens the timeout dialog, 1003 and 1004
                        // become an error toast, and every other code appears as an inline
                        // warning.
                        when(e.code) {
                            1 -> ui.showPayTimeoutDialog()
                            1003, 1004 -> ToastUtil.showError(e.msg)
                            else -> ui.showWarning(e.msg)
                        }
                    }
                })
    }

    fun getAutocode(payOrderNo: String) {
        RxTransformers.bindToLifecycle(ApiClient.getInstance()
                .sendPaySms(SendPaySmsRequest(payOrderNo)), ui.lifecycleProvider)
                .subscribe(object : BaseObserver<Void>() {
                    override fun onStart(d: Disposable?) {

                    }

                    override fun onSuccessData(response: Void?) {
                        ToastUtil.showInfo("验证码已发送手机")
                    }

                    // The error may be null here, and then nothing is shown.
                    override fun onError(e: ApiException?) {
                        e?.apply { ui.showWarning(msg) }
                    }
                })
    }
}
