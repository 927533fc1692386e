package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 获取订单详情
 */
class OrderDetailRequest(
        @SerializedName("orderNo")
        val orderNo: String = "",
        @SerializedName("eventCode")
        val eventCode: String = "",
        @SerializedName("isCallDetail")
        val isCallDetail: Int = 0
) : Serializable
