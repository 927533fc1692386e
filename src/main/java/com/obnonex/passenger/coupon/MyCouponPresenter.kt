/*
 * Fetches the logged-in user's coupons and drives the coupon screen's loading and result states.
 * requestData queries the API with the current login uid, binds the stream to the UI's lifecycle
 * provider, and shows loading when the subscription starts. On success it calls showEmpty and then
 * passes the response to onRequestData. On error it also calls showEmpty and shows the error
 * message as a toast. Both outcomes are logged at debug level.
 */
package com.obnonex.passenger.coupon

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.log.Logger
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.api.rx.bindToLifecycle
import com.obnonex.passenger.bean.response.QueryCouponsResponse
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

class MyCouponPresenter : BasePresenter<IMyCouponUI>() {



    fun requestData() {


        ApiClient.getInstance().queryCoupons(UserManager.instance.loginUid)
                .bindToLifecycle(ui.lifecycleProvider)
                .subscribe(object : BaseObserver<QueryCouponsResponse>() {
                    override fun onStart(d: Disposable?) {
                        ui.showLoading()

                    }

                    override fun onSuccessData(response: QueryCouponsResponse) {
                        // showEmpty runs before onRequestData, so the base UI state is set first
                        // and only then are the fragments filled.
                        ui.showEmpty()
                        ui.onRequestData(response)
                        Logger.logDebugByObject(this@MyCouponPresenter, "requestData:onSuccess")
                    }

                    override fun onError(e: ApiException) {
                        ui.showEmpty()
                        ToastUtil.showError(e.msg)
                        Logger.logDebugByObject(this@MyCouponPresenter, "requestData:onError(${e.msg})")
                    }
                })
    }


}
