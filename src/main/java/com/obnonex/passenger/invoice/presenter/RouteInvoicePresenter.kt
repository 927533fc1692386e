/*
 * Pages through the logged-in user's orders that can be invoiced, choosing refresh or load-more
 * callbacks by page number on both success and failure. It unwraps the response list before
 * handing it to the view. It shows no loading indicator when the request starts, because onStart
 * is empty.
 */
package com.obnonex.passenger.invoice.presenter

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.response.OrderInfoForInvoice
import com.obnonex.passenger.bean.response.OrderInfoForInvoiceResponse
import com.obnonex.passenger.invoice.ui.IRouteInvoiceUI
import com.obnonex.passenger.user.UserManager
import io.reactivex.disposables.Disposable

class RouteInvoicePresenter : BasePresenter<IRouteInvoiceUI>() {

    fun queryOrdersForInvoice(pageNo: Int, pageSize: Int) {
        RxTransformers.bindToLifecycle(ApiClient.getInstance().queryOrdersForInvoice(pageNo, pageSize, UserManager.instance.loginUid), view.lifecycleProvider).subscribe(object : BaseObserver<OrderInfoForInvoice>() {

            override fun onSuccessData(response: OrderInfoForInvoice) {
                view.hideProgress()
                if (pageNo == 1) {
                    // A null list becomes an empty ArrayList, so the view always receives a
                    // non-null list. For example, an empty first page still calls
                    // onRefreshSuccess.
                    view.onRefreshSuccess(response.list ?: ArrayList<OrderInfoForInvoiceResponse>())
                } else {
                    view.onLoadMoreSuccess(response.list ?: ArrayList<OrderInfoForInvoiceResponse>())
                }
            }

            override fun onError(e: ApiException) {
                view.dismissAll()
                // Error routing mirrors success: after dismissAll, pageNo 1 fails through
                // onRefreshError and later pages fail through onLoadMoreError.
                if (pageNo == 1) {
                    view.onRefreshError(e)
                } else {
                    view.onLoadMoreError(e)
                }
            }

            override fun onStart(d: Disposable?) {
            }
        })
    }
}
