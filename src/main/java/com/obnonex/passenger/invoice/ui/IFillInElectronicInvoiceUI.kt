/*
 * Callbacks through which a view receives the matched companies, the last issued invoice and the
 * result of applying for an invoice.
 */
package com.obnonex.passenger.invoice.ui

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.bean.response.ApplyInvoiceResponse
import com.obnonex.passenger.bean.response.CompanyMatchInfo
import com.obnonex.passenger.bean.response.QueryLastInvoiceResponse

interface IFillInElectronicInvoiceUI : IUI {

    fun onMatchedCompanySuccess(response: List<CompanyMatchInfo>)

    fun onLastInvoiceSuccess(response: QueryLastInvoiceResponse)

    fun onApplyInvoiceSuccess(response: ApplyInvoiceResponse)
}
