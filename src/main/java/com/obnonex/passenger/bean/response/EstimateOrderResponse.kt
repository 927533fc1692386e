package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 预估费用：price 为分，distance 为米，duration 为秒
 */
class EstimateOrderResponse(
        @SerializedName("price")
        var price: Long = 0,
        @SerializedName("distance")
        var distance: Long = 0,
        @SerializedName("duration")
        var duration: Long = 0
) : Serializable
