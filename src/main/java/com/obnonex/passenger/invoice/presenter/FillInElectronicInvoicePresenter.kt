/*
 * Drives the electronic invoice form through three independent requests to ApiClient. Each request
 * is wrapped by RxTransformers.bindToLifecycle with the view's lifecycleProvider and answered by a
 * BaseObserver that reports back to the view. queryLastInvoice and queryMatchedCompany send the
 * logged-in user's loginUid, while applyInvoice sends only the caller's request body. The
 * presenter keeps no fields of its own, so one call's result never depends on another call.
 */
package com.obnonex.passenger.invoice.presenter

import android.content.DialogInterface
import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.request.ApplyInvoiceRequest
import com.obnonex.passenger.bean.response.ApplyInvoiceResponse
import com.obnonex.passenger.bean.response.CompanyInfo
import com.obnonex.passenger.bean.response.QueryLastInvoiceResponse
import com.obnonex.passenger.invoice.ui.IFillInElectronicInvoiceUI
import com.obnonex.passenger.user.UserManager
import io.reactivex.disposables.Disposable

class FillInElectronicInvoicePresenter : BasePresenter<IFillInElectronicInvoiceUI>() {

    fun queryLastInvoice() {
        // A failure only hides the loading indicator, so the form keeps its current contents and
        // no message is shown.
        RxTransformers.bindToLifecycle(ApiClient.getInstance().queryLastInvoice(UserManager.instance.loginUid), view.lifecycleProvider).subscribe(object : BaseObserver<QueryLastInvoiceResponse>() {
            override fun onStart(d: Disposable?) {
                view.showLoading()
            }

            override fun onSuccessData(response: QueryLastInvoiceResponse) {
                view.hideProgress()
                view.onLastInvoiceSuccess(response)
            }

            override fun onError(e: ApiException) {
                view.hideProgress()
            }
        })
    }

    fun queryMatchedCompany(keyword: String) {
        RxTransformers.bindToLifecycle(ApiClient.getInstance().queryMatchedCompany(keyword, UserManager.instance.loginUid), view.lifecycleProvider).subscribe(object : BaseObserver<CompanyInfo>() {

            override fun onError(e: ApiException) {
            }

            override fun onStart(d: Disposable?) {
            }


            override fun onSuccessData(response: CompanyInfo) {
                // A response without a list is dropped without any notice. This lookup shows no
                // loading state and clears none, so in that case the view sees nothing at all.
                if (response.list == null) {
                    return
                }
                view.onMatchedCompanySuccess(response.list!!)
            }

        })
    }

    fun applyInvoice(body: ApplyInvoiceRequest) {
        RxTransformers.bindToLifecycle(ApiClient.getInstance().applyInvoice(body), view.lifecycleProvider).subscribe(object : BaseObserver<ApplyInvoiceResponse>() {
            override fun onStart(d: Disposable?) {
                view.showLoading()
            }

            override fun onSuccessData(response: ApplyInvoiceResponse) {
                // onApplyInvoiceSuccess runs only when the dialog opened by showProgress is
                // dismissed, not as soon as the response arrives.
                view.showProgress(DialogInterface.OnDismissListener { view.onApplyInvoiceSuccess(response) })
            }

            override fun onError(e: ApiException) {
                view.showEmptyMessage(e.msg)
            }
        })
    }

}
