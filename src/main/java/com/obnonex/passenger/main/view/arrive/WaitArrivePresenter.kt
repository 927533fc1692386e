/*
 * Presenter for the waiting-for-driver screen. getDriverPhone requests the driver's virtual number
 * for an order and hands it to the UI through getDriverPhoneSucceed. The wait dialog is shown when
 * the request starts and hidden on both success and error, so a failed request does not leave it
 * open.
 */
package com.obnonex.passenger.main.view.arrive

import com.obnonex.log.Logger
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.DriverVirtualPhoneBean
import com.obnonex.passenger.main.view.carbase.BaseCarPresent
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

class WaitArrivePresenter : BaseCarPresent<IWaitArriveUI>() {

    /**
     * 获取司机电话号码
     */
    fun getDriverPhone(driverId: String, orderId: String?) {
        Logger.logDebugByObject(this, "getDriverPhone driverId=$orderId")
        // The API observable is wrapped by bindToLayout with this UI's view before subscribing.
        RxTransformers.bindToLayout(ApiClient.getInstance().getDriverVirtualPhone(driverId, orderId), getUI().getView())
                .subscribe(object : BaseObserver<DriverVirtualPhoneBean>() {


                    override fun onStart(disposable: Disposable?) {
                        getUI().showWaitDialog()
                    }

                    override fun onSuccessData(response: DriverVirtualPhoneBean) {
                        getUI().hideWaitDialog()

                        // Only the xNumber field of the response reaches the UI.
                        getUI().getDriverPhoneSucceed(response.xNumber)
                    }

                    override fun onError(e: ApiException) {
                        getUI().hideWaitDialog()
                        ToastUtil.showError(e.msg)
                    }
                })


    }
}
