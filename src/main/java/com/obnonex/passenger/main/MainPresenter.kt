/*
 * Runs the main page's three server requests and hands each answer to IMainUI. Every call gets its
 * Observable from the ApiClient singleton, passes it through bindToLifecycle with the UI's
 * lifecycle provider, and subscribes an RxObserver whose callbacks drive the UI. queryLatestEvent
 * shows no loading and turns any error into an empty response. getOrderDetail and queryPaymentInfo
 * open the loading state in onStart, close it on both success and error, and show the error
 * message as a toast.
 */
package com.obnonex.passenger.main

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.log.Logger
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.RxObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.api.rx.bindToLifecycle
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.bean.response.LatestEventResponse
import com.obnonex.passenger.bean.response.PaymentInfoResponse
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

class MainPresenter : BasePresenter<IMainUI>() {

    /**
     * 查询乘客进行中订单的最新事件
     */
    fun queryLatestEvent() {
        Logger.logDebugByObject(this, "queryLatestEvent")
        // The call takes no arguments, and its result reaches the UI only through onLatestEvent.
        ApiClient.getInstance().getLatestEvent()
                .bindToLifecycle(ui.getLifecycleProvider())
                .subscribe(object : RxObserver<LatestEventResponse>() {
                    override fun onSuccess(response: LatestEventResponse) {
                        ui.onLatestEvent(response)
                    }

                    // No open order (or no answer): the home page.
                    override fun onError(e: ApiException) {
                        // Because an empty response is passed instead of the error, onLatestEvent
                        // is reached on either outcome and no toast is shown.
                        ui.onLatestEvent(LatestEventResponse())
                    }

                    // Left empty because this query is silent and shows no loading.
                    override fun onStart(disposable: Disposable?) {
                    }
                })
    }

    /**
     * 订单详情
     */
    fun getOrderDetail(orderId: String, eventCode: String) {
        Logger.logDebugByObject(this, "getOrderDetail orderId=$orderId eventCode=$eventCode")
        ApiClient.getInstance().getOrderDetail(orderId, eventCode, 0)
                .bindToLifecycle(ui.getLifecycleProvider())
                .subscribe(object : RxObserver<GetOrderDetailResponse>() {
                    override fun onStart(disposable: Disposable?) {
                        ui.showLoading()
                    }

                    override fun onSuccess(response: GetOrderDetailResponse) {
                        ui.hideLoading()
                        // hideLoading comes first on both paths, so the loading opened in onStart
                        // is closed whether the detail arrives or the request fails.
                        ui.onOrderDetailSuccess(response)
                    }

                    override fun onError(e: ApiException) {
                        ui.hideLoading()
                        // A null message still shows a toast, with empty text.
                        ToastUtil.showError(e.msg ?: "")
                    }
                })
    }

    /**
     * 账单（待支付的行程费或取消费）
     */
    fun queryPaymentInfo(orderId: String) {
        Logger.logDebugByObject(this, "queryPaymentInfo orderId=$orderId")
        // The bill is requested for the logged-in user's uid, taken from UserManager.
        ApiClient.getInstance().getPaymentInfo(orderId, UserManager.instance.loginUid)
                .bindToLifecycle(ui.getLifecycleProvider())
                .subscribe(object : RxObserver<PaymentInfoResponse>() {
                    override fun onStart(disposable: Disposable?) {
                        ui.showLoading()
                    }

                    override fun onSuccess(response: PaymentInfoResponse) {
                        ui.hideLoading()
                        // The bill does not always carry its order id; the pay page needs it.
                        response.orderId = orderId
                        ui.onQueryPaymentInfoSuccess(response)
                    }

                    override fun onError(e: ApiException) {
                        ui.hideLoading()
                        ToastUtil.showError(e.msg ?: "")
                    }
                })
    }
}
