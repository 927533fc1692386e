package com.obnonex.passenger.invoice.presenter

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.invoice.ui.IIssueInvoiceDetailRouteListUI

/**
 * Presenter of an invoice's trip list; the trips come with the detail the screen is opened with, so
 * it requests nothing.
 */
class IssueInvoiceDetailRouteListPresenter : BasePresenter<IIssueInvoiceDetailRouteListUI>()
