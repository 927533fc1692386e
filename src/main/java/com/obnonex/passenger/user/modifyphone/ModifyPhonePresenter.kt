/*
 * Runs the phone-number change screen. Each public method starts one ApiClient request, binds it
 * to a lifecycle through RxTransformers, and turns the BaseObserver callbacks into IModifyPhoneUI
 * calls. The SMS request and the modify request can fail with an ImageCodeBean attached. In that
 * case the presenter decodes its Base64 imgData into a bitmap and hands it to the UI with imgId
 * and a type value, so the UI knows which request asked for the image code. judgeImageCode checks
 * an answered code, and getImageCode fetches a fresh one. The class declares no fields of its own,
 * so screen state is read from and written to the UI and UserManager.
 */
package com.obnonex.passenger.user.modifyphone

import android.content.DialogInterface
import android.util.Base64
import com.dorvivia.library.app.mvp.BasePresenter
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.obnonex.passenger.R
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.response.AppConfigurationBean
import com.obnonex.passenger.bean.response.ImageCodeBean
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

class ModifyPhonePresenter : BasePresenter<IModifyPhoneUI>() {


    fun getValidateRule() {
        val observable = ApiClient.getInstance().appConfiguration
        // A loading state shows on start, and showEmpty clears it on both success and error. Only
        // a successful response reaches setAppConfiguration.
        RxTransformers.bindToLifecycle(observable, activity.lifecycleProvider).subscribe(object : BaseObserver<AppConfigurationBean>() {
            override fun onStart(d: Disposable?) {
                ui.showLoading()
            }

            override fun onSuccessData(response: AppConfigurationBean) {
                ui.showEmpty()
                ui.setAppConfiguration(response)

            }

            override fun onError(e: ApiException) {
                ui.showEmpty()
            }

        })
    }

    fun requestVerificationCode(phone: String, templateCode: String, imageCodeId: String, editImgCode: String) {
        // The countdown starts at "60" before the request is sent, so the UI begins counting at
        // once. Later failures set it back to "0".
        ui.setCountdown("60")

        val observable = ApiClient.getInstance().sendSmsCode(phone, templateCode, imageCodeId, editImgCode)
        // The send and modify calls bind with bindUntilDestroy, while the plain loads use
        // bindToLifecycle.
        RxTransformers.bindUntilDestroy(observable, ui.lifecycleProvider).subscribe(object : BaseObserver<ImageCodeBean>() {
            override fun onStart(d: Disposable?) {
            }

            override fun onSuccessData(response: ImageCodeBean?) {
            }

            override fun onError(e: ApiException) {
                ui.setCountdown("0")
                ui.showLoading()
                ui.showWarning("短信获取失败")
            }

            // An error that carries a body takes this path instead of onError. A null exception
            // does nothing at all.
            override fun onErrorWithData(e: ApiException?, response: ImageCodeBean) {
                if (e != null) {
                    ui.showLoading()
                    // The countdown reset and the image code display wait until the user dismisses
                    // the message dialog.
                    ui.showMessageWithCallback(e.msg, DialogInterface.OnDismissListener {
                        // If e.code equals ui.requestCode, the countdown keeps running. Any other
                        // code, including ui.imageErrorCode, stops it.
                        if (e.code != ui.requestCode) {
                            ui.setCountdown("0")
                        }
                        if (e.code == ui.imageErrorCode) {
                            // The whole decoded array, from offset 0 to its full length, becomes
                            // the bitmap that the UI shows.
                            val decodedString = Base64.decode(response.imgData, Base64.DEFAULT)
                            val decodedByte = NBSBitmapFactoryInstrumentation.decodeByteArray(decodedString, 0, decodedString.size)
                            // ui.imageRequestType tags this image code as coming from the SMS
                            // request. modifyPhone passes ui.imageTypeCode instead.
                            ui.showImageCode(ui.imageRequestType, decodedByte, response.imgId)
                        }
                    })
                }
            }
        })

    }

    // Shows the connection error toast for codes 1003 and 1004 and reports whether it did
    private fun checkoutNet(e: ApiException): Boolean{
        // For any code other than 1003 or 1004, the method returns false and shows nothing.
        if (e.code != 1003 && e.code != 1004) {
            return false
        }
        val error = ui.context.getString(R.string.resmsg_connect_error)
        ToastUtil.showError(error)
        return true
    }

    fun modifyPhone(phone: String, authCode: String, passengerId: String, imgId: String, imgCode: String) {
        val observable = ApiClient.getInstance().modifyPhone(phone, authCode, passengerId, imgId, imgCode)
        RxTransformers.bindUntilDestroy(observable, ui.lifecycleProvider).subscribe(object : BaseObserver<ImageCodeBean>() {
            override fun onStart(d: Disposable?) {
                ui.showLoading()
            }

            override fun onSuccessData(response: ImageCodeBean?) {
                // UserManager gets the new number and onModifySuccess is called only after the
                // success dialog is dismissed. The local phone therefore changes only after the
                // server accepts the change.
                ui.showProgressWithMessage("手机号码修改成功",DialogInterface.OnDismissListener {
                    UserManager.instance.modifyPhone(phone)
                    ui.onModifySuccess()
                })
            }

            override fun onError(e: ApiException) {
                // A plain error only shows its message. Unlike requestVerificationCode, it fetches
                // no image code.
                ui.showWarning(e.msg)
            }

            override fun onErrorWithData(e: ApiException?, response: ImageCodeBean) {
                if (e != null) {
                    ui.showMessageWithCallback(e.msg.toString(), DialogInterface.OnDismissListener {
                        // The image code is shown only for ui.imageErrorCode. Other codes just
                        // display e.msg.
                        if (e.code == ui.imageErrorCode) {
                            val decodedString = Base64.decode(response.imgData, Base64.DEFAULT)
                            val decodedByte = NBSBitmapFactoryInstrumentation.decodeByteArray(decodedString, 0, decodedString.size)
                            ui.showImageCode(ui.imageTypeCode, decodedByte, response.imgId)
                        }
                    })
                }
            }
        })
    }

    /**
     * type is passed unchanged to onImageCodeVerified, so the caller knows which flow the verified
     * code belongs to.
     */
    fun judgeImageCode(imgId: String, imgCode: String, type: Int) { // 验证码校验
        val observable = ApiClient.getInstance().verifyImageCode(imgId, imgCode)
        RxTransformers.bindToLifecycle(observable, ui.lifecycleProvider).subscribe(object : BaseObserver<Void>() {
            override fun onStart(d: Disposable?) {
                ui.showImageCodeLoading()
            }

            // The body is Void, so reaching this callback is the only sign of success.
            override fun onSuccessData(data: Void?) {
                ui.onImageCodeVerified(type)
            }

            override fun onError(e: ApiException) {
                ui.showApiError(e)
            }
        })
    }

    fun getImageCode() {
        val observable = ApiClient.getInstance().imageCode
        RxTransformers.bindToLifecycle(observable, ui.lifecycleProvider).subscribe(object : BaseObserver<ImageCodeBean>() {
            override fun onStart(d: Disposable?) {

            }

            // This uses the two-argument showImageCode, which carries no request type, unlike the
            // error paths above.
            override fun onSuccessData(response: ImageCodeBean) {
                val decodedString = Base64.decode(response.imgData, Base64.DEFAULT)
                val decodedByte = NBSBitmapFactoryInstrumentation.decodeByteArray(decodedString, 0, decodedString.size)
                ui.showImageCode(decodedByte,response.imgId)
            }

            override fun onError(e: ApiException) {
                // A failed fetch only shows a toast. The UI keeps whatever image it showed before.
                ToastUtil.showError(e.msg)
            }

        })
    }
}
