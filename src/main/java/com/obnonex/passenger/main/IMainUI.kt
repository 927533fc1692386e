package com.obnonex.passenger.main

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.bean.response.LatestEventResponse
import com.obnonex.passenger.bean.response.PaymentInfoResponse

/**
 * UI of the main page: it shows the page of the passenger's open order, if any.
 */
interface IMainUI : IUI {

    /**
     * The latest event of the open order; an empty one when there is none.
     */
    fun onLatestEvent(response: LatestEventResponse)

    /**
     * May arrive before the map has loaded; the implementation keeps it and shows it once the map
     * is ready.
     */
    fun onOrderDetailSuccess(response: GetOrderDetailResponse)

    /**
     * The presenter sets the bill's orderId to the requested id before calling this.
     */
    fun onQueryPaymentInfoSuccess(response: PaymentInfoResponse)
}
