package com.obnonex.passenger.invoice.ui

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.bean.response.OrderInfoForInvoiceResponse

/**
 * View contract for the paged list of orders that can be invoiced: page 1 refreshes the list, later
 * pages are appended, and each kind of request reports its own failure.
 */
interface IRouteInvoiceUI : IUI {

    /**
     * Replaces the shown list with page 1 of the orders that can be invoiced.
     */
    fun onRefreshSuccess(response: List<OrderInfoForInvoiceResponse>)

    /**
     * Only a failed page 1 comes here; a failed later page goes to onLoadMoreError instead.
     */
    fun onRefreshError(e: ApiException)

    fun onLoadMoreSuccess(response: List<OrderInfoForInvoiceResponse>)

    fun onLoadMoreError(e: ApiException)
}
