package com.obnonex.passenger.order.detail

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.bean.response.PaymentInfoResponse

/**
 * View contract for the order detail page: the bill queried again after a price change, and the
 * event id the page reports under.
 */
interface IOrderDetailUi : IUI {

    fun onQueryPaymentInfoSuccess(response: PaymentInfoResponse)

    fun currentEvent(): String

    fun setCurrentEvent(currentEvent: String)
}
