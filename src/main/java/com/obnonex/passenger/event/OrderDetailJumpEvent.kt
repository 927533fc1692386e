/*
 * Pairs an OrderDetailActivity page state with an order detail response; both are mutable and
 * non-null.
 */
package com.obnonex.passenger.event

import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.order.detail.OrderDetailActivity

class OrderDetailJumpEvent(var pageState: OrderDetailActivity.PageState, var response: GetOrderDetailResponse)
