/*
 * Checks a bank card number's check digit, then asks the server whether the card is bound before
 * paying with it. An unbound card opens the bind page from the response. A bound card in pay mode
 * writes the card number and bindId into paramsBean, signs it and submits the payment; success
 * passes the phone number and pay order number to the UI for SMS verification. paramsBean and
 * isPay are shared state and must be set before checkBindCard runs in pay mode.
 */
package com.obnonex.passenger.user.bankcardpay

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.request.MakePayRequest
import com.obnonex.passenger.bean.response.AppConfigurationBean
import com.obnonex.passenger.bean.response.CheckBindCardResponse
import com.obnonex.passenger.bean.response.MakePayResponse
import com.obnonex.passenger.main.view.pay.PayPresenter
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

class BankCardInfoPresenter : BasePresenter<InputBackCardInfoUI>() {
    /**
     * Must be non-null whenever isPay is true, because checkBindCard and requestPayment
     * dereference it with !!.
     */
    var paramsBean: MakePayRequest?=null
    /**
     * 是否是一步支付
     */
    var isPay=false

    /*
        * 识别银行卡号是否合法
        */
    fun checkBankCard(cardId: String): Boolean {
        // The last character is the check digit and the rest is checksummed. An empty cardId
        // leaves an empty prefix, which fails the check below.
        var cardIdPrefix = cardId.dropLast(1)
        var bit = getCheckDigit(cardIdPrefix)
        if (bit == 'N') {
            return false
        }
        // This also returns false when the last character is not a digit, since getCheckDigit only
        // ever returns '0' to '9' or 'N'.
        return cardId[cardId.length - 1] == bit
    }

    /**
     * Computes the Luhn check digit for a string of digits, or returns 'N' for null, blank or
     * non-digit input.
     */
    private fun getCheckDigit(cardIdT: String?): Char {
        if (cardIdT == null) return 'N'
        val cardId = cardIdT.trim()
        if (cardId.isEmpty() || !cardIdT.matches(Regex("\\d+")))
        //如果传的不是数据返回N
            return 'N'
        val chars = cardId.toCharArray()
        var sumTotal = 0
        var k = 0
        // Walks the digits right to left and doubles every other one, starting with the rightmost,
        // since that digit sits next to the missing check digit.
        for (i in chars.indices.reversed()) {
            var j = chars[i] - '0'
            if (k % 2 == 0) {
                j *= 2
                // Adds the two digits of a doubled value, so 8 becomes 16 and then 1+6=7; values
                // below 10 stay as they are.
                j = j / 10 + j % 10
            }
            sumTotal += j
            k++
        }
        // For example, prefix 7992739871 sums to 67, 67 % 10 = 7 and 10 - 7 = 3, so the full valid
        // number ends in 3.
        sumTotal = sumTotal % 10
        if (sumTotal != 0) {
            sumTotal = 10 - sumTotal
            return (sumTotal + '0'.toInt()).toChar()
        } else
            return '0'
    }

    fun getAppConfiguration() {
        // Only toggles the loading state; the configuration in the response is not read.
        RxTransformers.bindToLifecycle(ApiClient.getInstance().appConfiguration, activity.lifecycleProvider)
                .subscribe(object : BaseObserver<AppConfigurationBean>() {
                    override fun onStart(d: Disposable?) {
                        ui.showLoading()
                    }

                    override fun onSuccessData(response: AppConfigurationBean) {
                        ui.showEmpty()
                    }

                    override fun onError(e: ApiException) {
                        ui.showEmpty()
                    }
                })
    }

    fun checkBindCard(bankCardNum: String) {
        RxTransformers.bindToLifecycle(ApiClient.getInstance().checkBindCard(bankCardNum), ui.lifecycleProvider)
                .subscribe(object : BaseObserver<CheckBindCardResponse>() {
                    override fun onStart(d: Disposable?) {
                        ui.showLoading()
                    }

                    override fun onSuccessData(response: CheckBindCardResponse) {
                        // Any value other than 1 counts as unbound, so the user is sent to the
                        // bind page.
                        if (response.binded!=1) {
                            ui.showEmpty()
                            ui.gotoBindCardH5(response.bindUrl)
                        } else {
                            // A bound card is an error only outside pay mode; in pay mode it is
                            // the normal path to payment.
                            if (isPay) {
                                paramsBean!!.cardNo=bankCardNum
                                paramsBean!!.bindId=response.bindId
                                requestPayment()
                            }else{
                                ui.showEmpty()
                                ToastUtil.showInfo("该银行卡已绑定，不能重复绑定")
                            }
                        }
                    }

                    override fun onError(e: ApiException) {
                        ui.showEmpty()
                        ToastUtil.showError(e.msg)
                    }
                })
    }

    private fun requestPayment(){
        // The signature is computed after cardNo and bindId were filled in, so it covers their
        // final values.
        paramsBean!!.md5 = PayPresenter.sign(paramsBean!!)
        RxTransformers.bindToLifecycle(ApiClient.getInstance().makePay(paramsBean), ui.lifecycleProvider)
                .subscribe(object : BaseObserver<MakePayResponse>() {
                    // No loading call here, because checkBindCard's onStart already showed it and
                    // the pay branch did not hide it.
                    override fun onStart(d: Disposable?) {
                    }

                    override fun onSuccessData(response: MakePayResponse) {
                        ui.showEmpty()
                        //成功，跳转验证手机号界面，获取验证码
                       ui.gotoPhoneVerify(response.phoneNo,response.payOrderNo)
                    }
                    override fun onError(e: ApiException) {
                        ui.showEmpty()
                        //失败提示错误信息
                        ui.showErrorInfo(e.msg ?: "")
                    }
                })
    }

}
