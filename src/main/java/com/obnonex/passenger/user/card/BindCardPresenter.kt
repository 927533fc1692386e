/*
 * Binds a bank card in three server calls over two screens: querySignInfo checks the number and
 * opens BindCard2Activity with the bank's required fields as JSON, sendCardInfo asks for the sign
 * SMS code with the filled fields, and submit sends those fields again with the code. cardInfo
 * links the last two: it is set only when a code request succeeds, so submit refuses to run before
 * one, and each later successful request replaces it. Every call is bound to the UI's lifecycle
 * and shows errors as a toast.
 */
package com.obnonex.passenger.user.card

import android.app.Activity
import android.content.DialogInterface
import com.dorvivia.library.app.mvp.BasePresenter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.api.rx.bindUntilDestroy
import com.obnonex.passenger.bean.response.SignCodeResponse
import com.obnonex.passenger.bean.response.SignInformationResponse
import com.obnonex.passenger.user.bankcardpay.BankCardInfoPresenter
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

/**
 * 绑定银行卡（签约）：卡号 -> 签约信息（需填写的字段）-> 签约短信验证码 -> 带验证码签约
 */
class BindCardPresenter : BasePresenter<IBindCardUI>() {

    /** The contract fields the sign code was asked for; the signing sends them again with the code. */
    private var cardInfo: JsonObject? = null

    /**
     * A card number that passes the Luhn check asks for its sign information, the fields its bank
     * wants, and opens the contract form with them.
     */
    fun querySignInfo(cardNum: String, requestCode: Int) {
        // A fresh BankCardInfoPresenter is built only for its card-number check; an invalid number
        // shows a toast and makes no request.
        if (!BankCardInfoPresenter().checkBankCard(cardNum)) {
            ToastUtil.showError("银行卡格式错误")
            return
        }
        ApiClient.getInstance().querySignInfo(cardNum)
                .bindUntilDestroy(ui.lifecycleProvider)
                .subscribe(object : BaseObserver<SignInformationResponse>() {
                    override fun onStart(d: Disposable?) {
                        ui.showLoading()
                    }

                    override fun onSuccessData(response: SignInformationResponse) {
                        // The loading state is cleared before the contract form opens;
                        // transExtFields goes on as a JSON string.
                        ui.showEmpty()
                        BindCard2Activity.launch(activity, Gson().toJson(response.transExtFields), cardNum, requestCode)
                    }

                    override fun onError(e: ApiException) {
                        ui.showEmpty()
                        ToastUtil.showError(e.msg ?: "")
                    }
                })
    }

    /** Sends the sign SMS code for the filled-in fields ({"cardTranData": {...}}). */
    fun sendCardInfo(json: String) {
        ApiClient.getInstance().getSignCode(json)
                .bindUntilDestroy(ui.lifecycleProvider)
                .subscribe(object : BaseObserver<SignCodeResponse>() {
                    // No loading state here: the code request runs quietly and only its outcome
                    // shows as a toast.
                    override fun onStart(d: Disposable?) {
                    }

                    override fun onSuccessData(response: SignCodeResponse?) {
                        // The fields are kept only after the server accepted them, so submit sends
                        // the same fields the received code was issued for.
                        cardInfo = JsonParser.parseString(json).asJsonObject
                        ToastUtil.showInfo("验证码已发送")
                    }

                    override fun onError(e: ApiException) {
                        ToastUtil.showError(e.msg ?: "")
                    }
                })
    }

    /** Signs the contract: the same fields with the SMS code; once bound the form closes with RESULT_OK. */
    fun submit(code: String) {
        // A deep copy, so adding the code leaves cardInfo untouched and a failed signing can be
        // retried with the same fields and another code.
        val json = cardInfo?.deepCopy()
        if (json == null) {
            ToastUtil.showError("请先获取验证码")
            return
        }
        // The stored JSON must hold a cardTranData object; the code goes inside it under
        // MobileAuthCode.
        json.getAsJsonObject("cardTranData").addProperty("MobileAuthCode", code)
        ApiClient.getInstance().getSignCode(json.toString())
                .bindUntilDestroy(ui.lifecycleProvider)
                .subscribe(object : BaseObserver<SignCodeResponse>() {
                    override fun onStart(d: Disposable?) {
                        ui.showLoading()
                    }

                    override fun onSuccessData(response: SignCodeResponse?) {
                        // RESULT_OK is set and the screen closed only when the success message is
                        // dismissed.
                        ui.showProgressWithMessage("绑定成功", DialogInterface.OnDismissListener {
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        })
                    }

                    override fun onError(e: ApiException) {
                        ui.showEmpty()
                        ToastUtil.showError(e.msg ?: "")
                    }
                })
    }
}
