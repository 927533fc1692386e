/*
 * Fetches pages of orders from ApiClient, deletes an order, and fetches either the bill or the
 * detail of an order to open, passing each result to the IMyJourneyUI view. The caller decides
 * which of viewOrder or viewTrip fits the order. Page loads are tied to the lifecycle of the
 * PageView passed in and show no loading dialog. The other requests are tied to the view's own
 * lifecycle and are wrapped in showLoading and dismissLoading. Page-load errors go to the view;
 * the others become error toasts.
 */
package com.obnonex.passenger.order.journey

import com.dorvivia.library.app.mvp.BasePresenter
import com.dorvivia.library.app.mvp.PageView
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.bean.response.OrderResponse
import com.obnonex.passenger.bean.response.PaymentInfoResponse
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable

/**
 * The logged-in user's orders page by page, deleting one, and opening one: the bill of an unpaid
 * order, the detail of any other.
 */
class MyJourneyPresenter : BasePresenter<IMyJourneyUI>() {

    /**
     * Page numbers start at 1, and loadPage treats 1 as the refresh that replaces the list.
     */
    fun loadFirstPage(page: PageView) {
        loadPage(page, 1)
    }

    /**
     * Page 1 replaces the list and later pages are appended; a failure is reported the same way.
     */
    fun loadPage(page: PageView, pageNo: Int) {
        // Bound to the passed page's lifecycle provider rather than the view's, so the request
        // ends with that page.
        RxTransformers.bindToLifecycle(ApiClient.getInstance().getOrders(pageNo), page.lifecycleProvider)
                .subscribe(object : BaseObserver<List<OrderResponse>>() {
                    // No loading dialog for list pages; page 1 relies on the page's own progress
                    // state, which is hidden in both outcomes below.
                    override fun onStart(d: Disposable?) {
                    }

                    override fun onSuccessData(response: List<OrderResponse>?) {
                        // A null body becomes an empty list, so the view always receives a list.
                        val list = response ?: ArrayList()
                        // Decided by the page number this call was made with, not by any state
                        // kept here; for example, loadPage(page, 3) always ends in
                        // onLoadMoreSuccess or onLoadMoreError.
                        if (pageNo == 1) {
                            // The page's state view shows loading until the first page arrives.
                            page.hideProgress()
                            view.onRefreshSuccess(list)
                        } else {
                            view.onLoadMoreSuccess(list)
                        }
                    }

                    override fun onError(e: ApiException) {
                        // Page 1 must hide the progress on failure too, or the state view would
                        // stay on loading.
                        if (pageNo == 1) {
                            page.hideProgress()
                            view.onRefreshError(e)
                        } else {
                            view.onLoadMoreError(e)
                        }
                    }
                })
    }

    /**
     * position plays no part in the request; it is only handed back to onDeleteSuccess as given,
     * while orderId identifies what the server deletes.
     */
    fun deleteOrder(position: Int, orderId: String) {
        RxTransformers.bindToLifecycle(ApiClient.getInstance().deleteOrder(orderId), view.lifecycleProvider)
                .subscribe(object : BaseObserver<Void>() {
                    override fun onStart(d: Disposable?) {
                        view.showLoading()
                    }

                    // The call has no body, so success arrives with a null Void.
                    override fun onSuccessData(response: Void?) {
                        view.dismissLoading()
                        view.onDeleteSuccess(position)
                    }

                    // On failure the row stays, since onDeleteSuccess is never called.
                    override fun onError(e: ApiException) {
                        view.dismissLoading()
                        ToastUtil.showError(e.msg)
                    }
                })
    }

    /**
     * An unpaid order opens on its bill.
     */
    fun viewOrder(orderId: String) {
        // The bill is requested with the order id and the logged-in user's uid.
        RxTransformers.bindToLifecycle(ApiClient.getInstance().getPaymentInfo(orderId, UserManager.instance.loginUid),
                view.lifecycleProvider)
                .subscribe(object : BaseObserver<PaymentInfoResponse>() {
                    // showLoading here is matched by dismissLoading in both outcomes, so the
                    // dialog is not left open; the same holds for deleteOrder and viewTrip.
                    override fun onStart(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onSuccessData(response: PaymentInfoResponse) {
                        view.dismissLoading()
                        view.onPayDetailSuccess(response)
                    }

                    override fun onError(e: ApiException) {
                        view.dismissLoading()
                        ToastUtil.showError(e.msg)
                    }
                })
    }

    /**
     * Any other order opens on its detail as its latest event left it.
     */
    fun viewTrip(orderId: String, eventCode: String) {
        // The caller's eventCode is passed straight to the request, with 0 as the last argument.
        RxTransformers.bindToLifecycle(ApiClient.getInstance().getOrderDetail(orderId, eventCode, 0),
                view.lifecycleProvider)
                .subscribe(object : BaseObserver<GetOrderDetailResponse>() {
                    override fun onStart(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onSuccessData(response: GetOrderDetailResponse) {
                        view.dismissLoading()
                        view.onOrderDetailSuccess(response)
                    }

                    override fun onError(e: ApiException) {
                        view.dismissLoading()
                        ToastUtil.showError(e.msg)
                    }
                })
    }
}
