package com.obnonex.passenger.invoice.ui

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.bean.response.InvoiceHisResponse

/**
 * View contract for the paged invoice history: page 1 arrives through onSuccess, later pages through
 * onLoadMore, and a failure of either through onError.
 */
interface IIssueInvoiceHistoryUI : IUI {

    fun onSuccess(response: InvoiceHisResponse)

    /**
     * Carries a later page, which adds to the rows page 1 started rather than replacing them.
     */
    fun onLoadMore(response: InvoiceHisResponse)

    fun onError(e: ApiException)
}
