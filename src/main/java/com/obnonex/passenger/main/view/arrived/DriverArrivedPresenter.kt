/*
 * Presenter for the driver-arrived screen that fetches the driver's virtual phone number for an
 * order and passes it to the UI through getDriverPhoneSucceed. Unlike the waiting screen's
 * version, orderId must be non-null here. The wait dialog opens when the request starts and is
 * hidden on both success and error.
 */
package com.obnonex.passenger.main.view.arrived

import com.obnonex.log.Logger
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.DriverVirtualPhoneBean
import com.obnonex.passenger.main.view.carbase.BaseCarPresent
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

class DriverArrivedPresenter : BaseCarPresent<IDriverArrivedUI>() {

    /**
     * 获取司机电话号码
     */
    fun getDriverPhone(driverId: String, orderId: String) {
        Logger.logDebugByObject(this, "getDriverPhone driverId=$driverId orderId=$orderId")
        // The API observable is wrapped by bindToLayout with this UI's view before subscribing.
        RxTransformers.bindToLayout(ApiClient.getInstance().getDriverVirtualPhone(driverId, orderId), getUI().getView())
                .subscribe(object : BaseObserver<DriverVirtualPhoneBean>() {


                    override fun onStart(disposable: Disposable?) {
                        getUI().showWaitDialog()
                    }

                    override fun onSuccessData(response: DriverVirtualPhoneBean) {
                        getUI().hideWaitDialog()

                        getUI().getDriverPhoneSucceed(response.xNumber)
                    }

                    override fun onError(e: ApiException) {
                        getUI().hideWaitDialog()
                        // Errors reach the user only as a toast of the exception's message.
                        ToastUtil.showError(e.msg)
                    }
                })


    }
}
