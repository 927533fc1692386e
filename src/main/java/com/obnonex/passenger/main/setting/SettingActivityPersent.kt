/*
 * Runs the two network calls behind the settings screen, logout and the update check, each bound
 * to the UI's lifecycleProvider and reporting back through ISettingActivityUI. Logout shows
 * loading, then the same finishing message whether the call succeeds or fails, and hands control
 * to loginOutSuccess when that message is dismissed. The update check writes its answer into
 * SettingActivity's companion state and then calls onUpdateChecked.
 */
package com.obnonex.passenger.main.setting

import android.content.DialogInterface
import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.response.UpdateResponse
import com.obnonex.passenger.util.Constants
import io.reactivex.disposables.Disposable

class SettingActivityPersent : BasePresenter<ISettingActivityUI>() {

    fun loginOut() {
        RxTransformers.bindUntilDestroy(ApiClient.getInstance().logout(), ui.lifecycleProvider)
                .subscribe(object : BaseObserver<Void>() {
                    override fun onStart(disposable: Disposable?) {
                        ui.showLoading()
                    }

                    override fun onSuccessData(response: Void?) {
                        // Success and error both end the local session, so a failed server logout
                        // still signs the user out on this device.
                        ui.showProgressWithMessage("退出登录成功", DialogInterface.OnDismissListener { ui.loginOutSuccess() })
                    }

                    override fun onError(e: ApiException) {
                        ui.showProgressWithMessage("退出登录成功", DialogInterface.OnDismissListener { ui.loginOutSuccess() })
                    }
                })
    }

    /**
     * Asks the server whether a build newer than this one exists. The answer goes to
     * SettingActivity's update state, which the version row reads; no answer leaves it as it was.
     */
    fun checkUpdate() {
        RxTransformers.bindToLifecycle(ApiClient.getInstance().checkUpdate(Constants.VERSION_CODE), ui.lifecycleProvider)
                .subscribe(object : BaseObserver<UpdateResponse>() {
                    // No loading indicator, so the check runs silently behind the screen.
                    override fun onStart(disposable: Disposable?) {
                    }

                    override fun onSuccessData(response: UpdateResponse) {
                        // Passes false for isUpdating, so each answer clears that flag.
                        SettingActivity.setHaveUpdate(response.updateInfo, response.url, false, response.isForce, response.appSize)
                        ui.onUpdateChecked()
                    }

                    override fun onError(e: ApiException) {
                    }
                })
    }
}
