/*
 * Invoice detail view contract: onSuccess gets the loaded detail, onError gets the ApiException of
 * a failed request.
 */
package com.obnonex.passenger.invoice.ui

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.bean.response.InvoiceDetailResponse

interface IIssueInvoiceDetailUI : IUI {

    fun onSuccess(response: InvoiceDetailResponse)
    fun onError(e: ApiException)
}
