/*
 * Runs the in-trip screen through an ITrippingViewUI: it fetches the real-time fare, gets a
 * virtual number for calling the driver, and files alarms against an order. Each request comes
 * from ApiClient and is bound to the UI's view by RxTransformers. An RxObserver then handles the
 * result, and its callbacks call back into the UI. createOrder fills a payment request from the
 * order details.
 */
package com.obnonex.passenger.main.view.triping

import com.obnonex.log.Logger
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.RxObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.DriverVirtualPhoneBean
import com.obnonex.passenger.bean.request.CreatePayOrderRequest
import com.obnonex.passenger.bean.response.AppConfigurationBean
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.bean.response.GetRealTimePriceResponse
import com.obnonex.passenger.main.view.carbase.BaseCarPresent
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

class TrippingPresenter : BaseCarPresent<ITrippingViewUI>() {

    /**
     * 获取实时费用
     */
    fun getRealTimePrice(orderId: String) {
        Logger.logDebugByObject(this, "getRealTimePrice orderId=$orderId")

        RxTransformers
                .bindToLayoutDetached(ApiClient.getInstance().getRealTimePrice(orderId), ui.getView())
                .subscribe(object : RxObserver<GetRealTimePriceResponse>() {
                    // A successful response goes whole to setTrippingPageInfo; the presenter does
                    // no formatting of its own.
                    override fun onSuccess(response: GetRealTimePriceResponse) {
                        response?.let {
                            with(ui) {
                                setTrippingPageInfo(it)
                            }
                        }
                    }

                    override fun onError(e: ApiException) {
                        // Only code -400004 is handled, by telling the UI the trip is abnormal.
                        // Every other error is dropped with no toast, unlike getDriverPhone and
                        // markAlarm.
                        when (e.code) {
                            -400004 -> {
                                Logger.logDebugByObject(this, "-400004")
                                ui.onTripException()
                            }
                        }
                    }

                    // No wait dialog is shown, so the fare fetch runs without blocking the screen.
                    override fun onStart(disposable: Disposable?) {
                    }
                })
    }

    fun createOrder(orderDetail: GetOrderDetailResponse?) {
        val request = CreatePayOrderRequest()
        // orderDetail must not be null; the !! throws NullPointerException if it is.
        request.tripOrderNo = orderDetail!!.orderId
        request.passengerId = UserManager.instance.loginUid
        request.driverId = orderDetail.driverId
        request.passengerMobile = UserManager.instance.phone
        request.driverMobile = ""
        request.feeType = 1
        request.orderFee = orderDetail.price.toInt()
        request.extraFee = 1000
        request.cancelFee = 0
        // payable is the converted order fee plus the fixed extra fee of 1000. For a price of
        // 2500, orderFee is 2500 and payable is 3500.
        request.payable = request.orderFee + request.extraFee
        request.cityCode = "021"
        request.lon = orderDetail.originLon
        request.lat = orderDetail.originLat
        request.origin = orderDetail.origin
        request.destination = orderDetail.destination
        request.productType = 1
        request.boardingTime = "2018-08-15 18:40:20"
        // The distance is converted with toInt() in the same way as the price.
        request.mileage = orderDetail.distance.toInt()

    }

    fun getDriverPhone(driverId: String, orderId: String) {
        Logger.logDebugByObject(this, "getDriverPhone driverId=$driverId orderId=$orderId")
        RxTransformers
                .bindToLayoutDetached(ApiClient.getInstance().getDriverVirtualPhone(driverId, orderId), ui.getView())
                .subscribe(object : RxObserver<DriverVirtualPhoneBean>() {

                    override fun onStart(disposable: Disposable?) {
                        ui.showWaitDialog()
                    }

                    // The wait dialog opened in onStart is closed on both success and error,
                    // before the UI is called.
                    override fun onSuccess(response: DriverVirtualPhoneBean) {
                        ui.hideWaitDialog()
                        // Only the xNumber field of the response reaches the UI.
                        ui.getDriverPhoneSucceed(response.xNumber)

                    }

                    override fun onError(e: ApiException) {
                        ui.hideWaitDialog()
                        ToastUtil.showError(e.msg)
                    }

                })
    }

    /**
     * Reports an alarm with a remark for the order. Only a failure is shown, as a toast.
     */
    fun markAlarm(orderId: String, remark: String) {
        Logger.logDebugByObject(this, "markAlarm orderId=$orderId remark=$remark")
        RxTransformers
                .bindToLayoutDetached(ApiClient.getInstance().markAlarm(orderId, remark), ui.getView())
                .subscribe(object : RxObserver<Void>() {

                    override fun onStart(disposable: Disposable?) {

                    }

                    // A successful alarm causes no UI change.
                    override fun onSuccess(response: Void?) {

                    }

                    override fun onError(e: ApiException) {
                        ToastUtil.showError(e.msg)
                    }

                })
    }
}
