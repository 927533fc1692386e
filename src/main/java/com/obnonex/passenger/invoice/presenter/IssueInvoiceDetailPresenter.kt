/*
 * Loads the details of one invoice, identified by invoiceNo and the logged-in user's loginUid, and
 * hands them to the view. A loading indicator is shown when the request starts and hidden on
 * either outcome. After that, success goes to view.onSuccess and an ApiException's msg is shown as
 * an error toast through ToastUtil.
 */
package com.obnonex.passenger.invoice.presenter

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.response.InvoiceDetailResponse
import com.obnonex.passenger.invoice.ui.IIssueInvoiceDetailUI
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

class IssueInvoiceDetailPresenter : BasePresenter<IIssueInvoiceDetailUI>() {

    fun requestInvoiceDetail(invoiceNo: String) {

        RxTransformers.bindToLifecycle(ApiClient.getInstance().queryInvoiceDetail(invoiceNo, UserManager.instance.loginUid), view.lifecycleProvider).subscribe(object : BaseObserver<InvoiceDetailResponse>() {
            override fun onStart(d: Disposable?) {
                view.showLoading()
            }

            override fun onSuccessData(response: InvoiceDetailResponse) {
                view.hideProgress()
                view.onSuccess(response)
            }

            override fun onError(e: ApiException) {
                view.hideProgress()
                // Errors never reach the view interface; the toast is the only report of a
                // failure.
                ToastUtil.showError(e.msg)
            }
        })
    }
}
