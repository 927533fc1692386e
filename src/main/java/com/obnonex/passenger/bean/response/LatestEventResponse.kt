package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 乘客最新事件：进行中订单的 orderId 和它的最新 eventCode
 */
class LatestEventResponse(
        @SerializedName("orderId")
        var orderId: String = "",
        @SerializedName("eventCode")
        var eventCode: String = ""
) : Serializable
