package com.obnonex.passenger.event

/**
 * A tap on the home page's float window: flag is one of HomeView's SHOW_*_FLAG values, and the
 * order it points at is given by its id and latest event code.
 */
class FloatWindowEvent(val flag: Int, val orderId: String, val eventCode: String)
