/*
 * Loads the passenger's saved addresses and history points from ApiClient and passes each
 * successful result to the UI. It also submits new history points. The two reads go through
 * RxTransformers.bindToLifecycle with ui.lifecycleProvider. The submit goes only through
 * applySchedulers, so its subscription is not bound to that provider. Every onStart and onError
 * callback is empty, so nothing is shown while a call runs and a failed call leaves the UI as it
 * was.
 */
package com.obnonex.passenger.address

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.RxObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.response.AddressResponse
import com.obnonex.passenger.bean.response.HistoryPointResponse
import io.reactivex.disposables.Disposable

class SelectStartOrEndPointActivityPresenter : BasePresenter<ISelectStartOrEndPointActivityUI>() {


    /**
     * 获取地址列表
     */
    fun getAddress() {
        RxTransformers.bindToLifecycle(ApiClient.getInstance().addressList, ui.lifecycleProvider)
                .subscribe(object : RxObserver<List<AddressResponse.AddressDetailBean>>() {
                    override fun onStart(disposable: Disposable?) {

                    }

                    override fun onSuccess(body: List<AddressResponse.AddressDetailBean>) {
                        // The whole list is passed unfiltered to setHomeOffice.
                        ui.setHomeOffice(body)
                    }

                    override fun onError(e: ApiException) {

                    }
                })
    }

    /**
     * 获取历史地址
     */
    fun getHistoryPointList() {
        RxTransformers.bindToLifecycle(ApiClient.getInstance().historyPoints, ui.lifecycleProvider)
                .subscribe(object : RxObserver<List<HistoryPointResponse>>() {
                    override fun onStart(disposable: Disposable?) {

                    }

                    override fun onSuccess(body: List<HistoryPointResponse>) {
                        // Passed unchanged, with no sorting or limit applied here.
                        ui.setHistoryPointList(body)
                    }

                    override fun onError(e: ApiException) {

                    }
                })
    }

    /**
     * 提交一条历史地址
     *
     * @param address  历史地址名称
     * @param addressPoi  历史地址详情
     * @param latitude  纬度
     * @param longitude  经度
     */
    fun insertHistoryPoint(address: String, addressPoi: String, latitude: String, longitude: String) {
        // The response carries no body and nothing is reported back to the UI, so callers get no
        // signal of success or failure.
        RxTransformers.applySchedulers(ApiClient.getInstance().submitHistoryPoint(address, addressPoi, latitude, longitude))
                .subscribe(object : RxObserver<Void>() {
                    override fun onStart(disposable: Disposable?) {

                    }

                    override fun onSuccess(body: Void?) {

                    }

                    override fun onError(e: ApiException) {

                    }
                })
    }

}
