package com.obnonex.passenger.event

/**
 * An order was cancelled from its page; hasDuty is CancelOrderResponse.hasDuty ("1" with duty,
 * "2" without).
 */
class OrderCancelEvent(val orderId: String, val hasDuty: String)
