package com.obnonex.passenger.invoice.presenter

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.invoice.ui.IIssueInvoiceSuccessUI

/**
 * Presenter of the invoice success screen; the screen only opens other pages, so it requests
 * nothing.
 */
class IssueInvoiceSuccessPresenter : BasePresenter<IIssueInvoiceSuccessUI>()
