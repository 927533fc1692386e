package com.obnonex.passenger.main.setting

import android.content.DialogInterface
import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import io.reactivex.disposables.Disposable

class SettingActivityPersent : BasePresenter<ISettingActivityUI>() {

    /**
     * The request is bound to the UI lifecycle, so it is disposed with the screen and no callback
     * reaches a closed screen.
     */
    fun loginOut() {
        RxTransformers.bindToLifecycleAlt(ApiClient.getInstance().logout(), ui.lifecycleProvider)
                .subscribe(object : BaseObserver<Void>() {
                    override fun onStart(disposable: Disposable?) {
                        ui.showLoading()
                    }

                    override fun onSuccessData(response: Void) {
                        ui.showProgressWithMessage("退出登录成功", DialogInterface.OnDismissListener { ui.loginOutSuccess() })
                    }

                    // A failed logout request is treated the same as a success: the user is still
                    // shown the success message and logged out locally.
                    override fun onError(e: ApiException) {
                        ui.showProgressWithMessage("退出登录成功", DialogInterface.OnDismissListener { ui.loginOutSuccess() })
                    }
                })
    }
}
