package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 行程中的实时价格：price 为到目前的费用（分）
 */
class GetRealTimePriceResponse(
        @SerializedName("price")
        var price: Long = 0
) : Serializable
