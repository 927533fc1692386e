package com.obnonex.passenger.invoice.presenter

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.invoice.ui.IIssueInvoiceUI

/**
 * Presenter of the invoice entry screen; the screen only opens other pages, so it requests nothing.
 */
class IssueInvoicePresenter : BasePresenter<IIssueInvoiceUI>()
