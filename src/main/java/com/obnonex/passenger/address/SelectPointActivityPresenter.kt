/*
 * Fetches the address list for an ISelectPointActivityUI and gives it to the view as one
 * AddressResponse. The call is bound to the view's lifecycle through bindToLifecycle. It shows
 * loading when the subscription starts and clears it on success or failure. A failed call shows a
 * toast and does not call setHomeOffice.
 */
package com.obnonex.passenger.address

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.api.rx.bindToLifecycle
import com.obnonex.passenger.bean.response.AddressResponse
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

class SelectPointActivityPresenter : BasePresenter<ISelectPointActivityUI>() {

    /**
     * A request that fails leaves the view without a new AddressResponse. The view keeps whatever
     * it showed before.
     */
    fun getAddress() {
        ApiClient.getInstance().addressList
                .bindToLifecycle(view.getLifecycleProvider())
                .subscribe(object : BaseObserver<List<AddressResponse.AddressDetailBean>>() {
                    override fun onSuccessData(data: List<AddressResponse.AddressDetailBean>) {
                        handleAddressList(data)
                    }

                    override fun onStart(d: Disposable?) {
                        view.showLoading()
                    }

                    // Success ends the loading state and hands the list to the view as a response.
                    private fun handleAddressList(body: List<AddressResponse.AddressDetailBean>) {
                        view.showEmpty()
                        // The raw list is wrapped through the AddressResponse(body) constructor,
                        // because setHomeOffice takes the response type and not the list.
                        view.setHomeOffice(AddressResponse(body))
                    }

                    override fun onError(e: ApiException) {
                        view.showEmpty()
                        ToastUtil.showError(e.msg)
                    }
                })
    }
}
