package com.obnonex.passenger.main.view.home

import com.obnonex.passenger.bean.request.CreatePayOrderRequest
import com.obnonex.passenger.main.view.carbase.ICarViewUi

/**
 * UI of the home page: the near cars come from ICarViewUi.
 */
interface IHomeViewUi : ICarViewUi {

    /**
     * Opens the start point picker, the end point picker or the time picker (HomeView.CLICK_*_TYPE).
     */
    fun onCanSelectAddress(type: Int)

    /**
     * Gets back the request the order was made from, not a server response.
     */
    fun onCreateTestOrderSuccess(request: CreatePayOrderRequest)

    /**
     * Shows the float window for an open order (HomeView.SHOW_*_FLAG); any other flag hides it.
     */
    fun showFloatWindow(flag: Int, orderId: String, eventCode: String)
}
