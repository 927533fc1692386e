/*
 * Runs the welcome screen's network work and reports back through its IWelcomeUI: promotion data,
 * the splash banner and device activation. Each API request is bound to the lifecycle provider the
 * UI supplies before subscribing. Promotion results go to UI callbacks, while activation stores
 * its result in Constants and tells the UI nothing. The three methods share no state and can be
 * called in any order.
 */
package com.obnonex.passenger.main.welcome

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.RxObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.api.rx.bindToLifecycle
import com.obnonex.passenger.bean.request.PassengerActivateRequest
import com.obnonex.passenger.bean.response.PassengerActivateResponse
import com.obnonex.passenger.bean.response.PopularizeResponse
import com.obnonex.passenger.util.BannerUtil
import com.obnonex.passenger.util.Constants
import com.obnonex.passenger.util.SystemUtil
import io.reactivex.disposables.Disposable

class WelcomePresenter : BasePresenter<IWelcomeUI>() {

    /**
     * 获取推广信息
     */
    fun queryPopularize() {
        // Success and failure map one-to-one to popularizeSuccess and popularizeFailure; onStart
        // does nothing with the disposable.
        ApiClient.getInstance().getPopularize()
                .bindToLifecycle(ui.getLifecycleProvider())
                .subscribe(object : RxObserver<PopularizeResponse>() {
                    override fun onSuccess(response: PopularizeResponse) {
                        ui.popularizeSuccess(response)
                    }

                    override fun onError(e: ApiException) {
                        ui.popularizeFailure()
                    }

                    override fun onStart(disposable: Disposable?) {
                    }
                })
    }

    /**
     * 获取开屏页图片
     */
    fun getADImage() {
        // The banner lookup is left to BannerUtil, with getADImageSuccess passed as a bound method
        // reference that receives the result.
        BannerUtil.getSplashBanner(ui, ui::getADImageSuccess)
    }

    /**
     * 激活乘客设备
     */
    fun passengerActivate() {
        // The request carries only the system version from SystemUtil.
        val data = PassengerActivateRequest(SystemUtil.getSystemVersion())

        ApiClient.getInstance().activatePassenger(data)
                .bindToLifecycle(ui.getLifecycleProvider())
                .subscribe(object : RxObserver<PassengerActivateResponse>() {
                    override fun onSuccess(response: PassengerActivateResponse) {
                        // The deviceFinger value from the response is kept in Constants.
                        Constants.setDeviceFinger(response.deviceFinger)
                    }

                    // When activation fails, the value in Constants stays as it was and the UI is
                    // not told.
                    override fun onError(e: ApiException) {

                    }

                    override fun onStart(disposable: Disposable?) {
                    }
                })
    }


}
