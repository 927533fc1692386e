/*
 * Fetches, adds and deletes emergency contacts through ApiClient and reports each outcome to the
 * attached IEmergencyContactUI. Every request is an Rx source from ApiClient, bound to the UI's
 * lifecycle provider and consumed by a BaseObserver that splits results into start, success and
 * error callbacks. Each method reads ui when it runs and again inside its callbacks, so a UI must
 * be attached before any call.
 */
package com.obnonex.passenger.contact

import android.content.DialogInterface
import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.response.EmergencyContactResponse
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

class EmergencyContactPresenter : BasePresenter<IEmergencyContactUI>() {
    fun getEmergencyContactList() {
        val emergencyContacts = ApiClient.getInstance()
            .emergencyContacts
        // onStart is empty here, so no loading indicator appears while the list loads.
        RxTransformers.bindToLifecycle(emergencyContacts, ui.lifecycleProvider)
            .subscribe(object : BaseObserver<List<EmergencyContactResponse>>() {
                override fun onStart(d: Disposable?) {}

                override fun onSuccessData(emergencyContactResponses: List<EmergencyContactResponse>) {
                    ui.getListSucceed(emergencyContactResponses)
                }

                // The server message is shown as a toast, then the UI switches to its empty state.
                override fun onError(ex: ApiException) {
                    ToastUtil.showError(ex.msg)
                    ui.showEmpty()
                }
            })
    }

    fun addEmergencyContact(name: String, phone: String) {
        val addEmergencyContact =
            ApiClient.getInstance().addEmergencyContact(name, phone)
        // Add and delete use bindUntilDestroy rather than bindToLifecycle, and show loading in
        // onStart.
        RxTransformers.bindUntilDestroy(addEmergencyContact, ui.lifecycleProvider)
            .subscribe(object : BaseObserver<Void>() {
                override fun onStart(d: Disposable?) {
                    ui.showLoading()
                }

                // The success message carries a dismiss listener, so refreshData runs only once
                // the user closes the message.
                override fun onSuccessData(aVoid: Void?) {
                    ui.showProgressWithMessage("\u6dfb\u52a0\u6210\u529f",
                        DialogInterface.OnDismissListener { ui.refreshData() })
                }

                // The text carried in ex is not shown here; the user sees a fixed message instead.
                override fun onError(ex: ApiException) {
                    ui.showErrorMessage("\u6dfb\u52a0\u5931\u8d25")
                }
            })
    }

    fun deleteEmergencyContact(id: String) {
        val delContact = ApiClient.getInstance().deleteEmergencyContact(id)
        // Uses the same binding and callback flow as add, with id passed to the API unchanged.
        RxTransformers.bindUntilDestroy(delContact, ui.lifecycleProvider)
            .subscribe(object : BaseObserver<Void>() {
                override fun onStart(d: Disposable?) {
                    ui.showLoading()
                }

                override fun onSuccessData(aVoid: Void?) {
                    ui.showProgressWithMessage("\u5220\u9664\u6210\u529f",
                        DialogInterface.OnDismissListener { ui.refreshData() })
                }

                override fun onError(ex: ApiException) {
                    ui.showErrorMessage("\u5220\u9664\u5931\u8d25")
                }
            })
    }
}
