/*
 * Loads the logged-in user's bank cards and unbinds a single card, moving BankCardUI between its
 * loading, empty and data states. Each request is bound to the UI's lifecycle provider and handled
 * by a BaseObserver, whose onStart, onSuccessData and onError callbacks each become one or two UI
 * calls. Unbinding sends the login uid together with the card's bind id.
 */
package com.obnonex.passenger.user.balance

import android.content.DialogInterface
import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.api.rx.bindToLifecycle
import com.obnonex.passenger.app.api.rx.bindVoidToLifecycle
import com.obnonex.passenger.bean.BankCardBean
import com.obnonex.passenger.bean.response.base.BaseListResponse
import com.obnonex.passenger.user.UserManager
import io.reactivex.disposables.Disposable

class BankCardPresenter : BasePresenter<BankCardUI>(){


    fun requestData(){
        // The cards come back wrapped in a BaseListResponse, and only its list field is passed to
        // the UI.
        ApiClient.getInstance().queryBankCards()
             .bindToLifecycle(ui.getLifecycleProvider())
            .subscribe(object :BaseObserver<BaseListResponse<BankCardBean>>(){
                override fun onStart(c: Disposable?) {
                    ui.showLoading()
                }

                override fun onSuccessData(response: BaseListResponse<BankCardBean>) {
                    ui.showEmpty()
                    ui.setData(response.list)
                }

                override fun onError(e: ApiException) {
                    ui.showEmpty()
                }

            })

    }

    fun unBindCard(bindId: Long){
        ApiClient.getInstance().unbindCardById(UserManager.instance.loginUid,bindId)
            .bindVoidToLifecycle(ui.getLifecycleProvider())
            .subscribe(object :BaseObserver<Void>(){
                override fun onStart(c: Disposable?) {
                    ui.showLoading()
                }

                override fun onSuccessData(response: Void?) {
                    // The removal callback runs when the message dialog is dismissed, so the card
                    // stays in the list until the user closes the dialog.
                    ui.showProgressWithMessage("解除绑成功",DialogInterface.OnDismissListener{
                        ui.onUnBindCard(bindId)
                    })

                }

                override fun onError(e: ApiException) {
                    ui.hideRetry()
                }

            })
    }

}
