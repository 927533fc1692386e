/*
 * Lets the presenter hand a fare estimate result to the confirmation view.
 */
package com.obnonex.passenger.main.view.confirmaskcar

import com.obnonex.passenger.bean.response.EstimateOrderResponse
import com.obnonex.passenger.main.view.base.IViewUi

interface IConfirmAskCarUi:IViewUi {

    fun showEstimateOrder(response : EstimateOrderResponse)
}
