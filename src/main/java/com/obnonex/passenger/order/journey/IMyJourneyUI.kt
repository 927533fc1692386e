package com.obnonex.passenger.order.journey

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.bean.response.OrderResponse
import com.obnonex.passenger.bean.response.PaymentInfoResponse

/**
 * View contract for the journey list: pages of orders, a deleted row, and the detail or bill of the
 * order that was opened.
 */
interface IMyJourneyUI : IUI {

    fun onRefreshSuccess(response: List<OrderResponse>)

    /**
     * onRefreshError comes after the page's progress view was hidden. onLoadMoreError doesn't.
     */
    fun onRefreshError(e: ApiException)

    fun onLoadMoreSuccess(response: List<OrderResponse>)

    fun onLoadMoreError(e: ApiException)

    /**
     * position is the row index given to deleteOrder, handed back unchanged.
     */
    fun onDeleteSuccess(position: Int)

    fun onOrderDetailSuccess(response: GetOrderDetailResponse)

    fun onPayDetailSuccess(response: PaymentInfoResponse)
}
