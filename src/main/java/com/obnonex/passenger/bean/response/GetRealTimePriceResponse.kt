package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 行程中的实时价格
 */
class GetRealTimePriceResponse : Serializable
