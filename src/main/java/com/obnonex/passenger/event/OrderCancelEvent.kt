package com.obnonex.passenger.event

/**
 * An order was cancelled; hasDuty is the server's answer ("2": no duty, back to the home page).
 */
class OrderCancelEvent(val orderId: String, val hasDuty: String)
