/*
 * Invoice success view contract; declares nothing beyond what IUI requires.
 */
package com.obnonex.passenger.invoice.ui

import com.dorvivia.library.app.mvp.IUI

interface IIssueInvoiceSuccessUI : IUI
