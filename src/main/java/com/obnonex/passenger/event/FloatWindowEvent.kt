package com.obnonex.passenger.event

/**
 * The home page's float window was tapped: MainActivity opens the order it shows
 * (showFlag 100 unpaid, 200 in progress, 300 appointment).
 */
class FloatWindowEvent(val showFlag: Int, val orderId: String, val eventCode: String)
