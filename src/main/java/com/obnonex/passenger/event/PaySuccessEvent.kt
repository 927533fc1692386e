/*
 * Wraps one order detail response in a mutable, non-null property and holds nothing else.
 */
package com.obnonex.passenger.event

import com.obnonex.passenger.bean.response.GetOrderDetailResponse

class PaySuccessEvent(var response: GetOrderDetailResponse)
