/*
 * Loads, deletes and sets the default common address through ApiClient, and forwards each result
 * to an ICommonAddressUI. Each method subscribes a BaseObserver whose onStart, onSuccessData and
 * onError drive the view. The list fetch is bound with bindToLifecycle, while the two write calls
 * use bindUntilDestroy. Failures show the error message in a toast. After a successful write the
 * view is told through onAddressChanged and does its own reloading.
 */
package com.obnonex.passenger.address

import android.widget.CheckBox
import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.api.rx.bindToLifecycle
import com.obnonex.passenger.app.api.rx.bindUntilDestroy
import com.obnonex.passenger.bean.response.AddressResponse
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

class CommonAddressPresenter : BasePresenter<ICommonAddressUI>() {

    /**
     * The whole list goes straight to setAddressList, and an empty list is passed on as it is.
     */
    fun getAddress() {
        ApiClient.getInstance().addressList
                .bindToLifecycle(view.getLifecycleProvider())
                .subscribe(object : BaseObserver<List<AddressResponse.AddressDetailBean>>() {
                    override fun onSuccessData(data: List<AddressResponse.AddressDetailBean>) {
                        handleAddressList(data)
                    }

                    private fun handleAddressList(body: List<AddressResponse.AddressDetailBean>) {
                        view.setAddressList(body)
                    }

                    override fun onError(e: ApiException) {
                        ToastUtil.showError(e.msg)
                        // onGetAddressFailed is called after the toast, so the view can show its
                        // own failure state.
                        view.onGetAddressFailed()
                    }

                    // No loading indicator is shown for the list fetch, so there is no showEmpty
                    // on success either.
                    override fun onStart(d: Disposable? ) {}
                })
    }

    /**
     * On success the loading state is cleared before onAddressChanged runs. On error only the
     * toast is shown and the view is not told.
     */
    fun deleteAddress(addressId: String) {
        ApiClient.getInstance().removeAddress(addressId)
                .bindUntilDestroy(view.getLifecycleProvider())
                .subscribe(object : BaseObserver<Void>() {
                    override fun onSuccessData(data: Void?) {
                        view.showEmpty()
                        view.onAddressChanged()
                    }

                    override fun onStart(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onError(e: ApiException) {
                        view.showEmpty()
                        ToastUtil.showError(e.msg)
                    }
                })
    }

    /**
     * checkBox is the widget whose new state is being saved. It is captured so that onError can
     * flip it back. For example, a box just ticked to true is set to false again when the request
     * fails.
     */
    fun setDefaultAddress(addressId: String, addressType: String, checkBox: CheckBox) {
        ApiClient.getInstance().setDefaultAddress(addressId, addressType)
                .bindUntilDestroy(view.getLifecycleProvider())
                .subscribe(object : BaseObserver<Void>() {
                    override fun onSuccessData(data: Void?) {
                        view.showEmpty()
                        view.onAddressChanged()
                    }

                    override fun onStart(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onError(e: ApiException) {
                        view.showEmpty()
                        ToastUtil.showError(e.msg)
                        // Revert the checkbox since the change was not saved
                        checkBox.isChecked = !checkBox.isChecked
                    }
                })
    }
}
