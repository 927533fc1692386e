package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 乘客最新事件：进行中（或待支付）的订单及其最新事件编号
 */
class LatestEventResponse(
        @SerializedName("orderId")
        var orderId: String = "",
        @SerializedName("eventCode")
        var eventCode: String = ""
) : Serializable
