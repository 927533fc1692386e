/*
 * Declares the view contract that takes a coupon query response through onRequestData.
 */
package com.obnonex.passenger.coupon

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.bean.response.QueryCouponsResponse

interface IMyCouponUI : IUI {

    fun onRequestData(response: QueryCouponsResponse)
}
