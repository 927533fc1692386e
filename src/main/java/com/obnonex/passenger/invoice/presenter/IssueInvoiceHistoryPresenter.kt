/*
 * Fetches one page of the user's invoice history and routes it to the view, either as a fresh
 * first page or as an appended page. No loading indicator is started here, since onStart is empty.
 */
package com.obnonex.passenger.invoice.presenter

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.response.InvoiceHisResponse
import com.obnonex.passenger.invoice.ui.IIssueInvoiceHistoryUI
import com.obnonex.passenger.user.UserManager
import io.reactivex.disposables.Disposable

class IssueInvoiceHistoryPresenter : BasePresenter<IIssueInvoiceHistoryUI>() {

    fun requestInvoiceHis(pageNo: Int, pageSize: Int) {
        RxTransformers.bindToLifecycle(ApiClient.getInstance().queryInvoiceHistory(pageNo, pageSize, UserManager.instance.loginUid), view.lifecycleProvider).subscribe(object : BaseObserver<InvoiceHisResponse>() {
            override fun onSuccessData(response: InvoiceHisResponse) {
                view.hideProgress()
                // Page number 1 means a refresh: pageNo 1 calls onSuccess, while pageNo 2 or
                // higher calls onLoadMore with the same response type.
                if (pageNo == 1) {
                    view.onSuccess(response)
                } else {
                    view.onLoadMore(response)
                }
            }

            override fun onError(e: ApiException) {
                // Errors are not split by page. Every failure clears all indicators and then goes
                // to onError.
                view.dismissAll()
                view.onError(e)
            }

            override fun onStart(d: Disposable?) {
            }
        })
    }
}
