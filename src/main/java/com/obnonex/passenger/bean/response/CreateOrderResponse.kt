package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 创建订单结果；失败时 sceneCode 说明原因（1、5 有冲突订单，2、3 限制用车，4 有未支付订单），
 * conflictOrderNo 为冲突的订单
 */
class CreateOrderResponse(
        @SerializedName("orderId")
        var orderId: String = "",
        @SerializedName("orderTopic")
        var orderTopic: String = "",
        @SerializedName("eventCode")
        var eventCode: String = "",
        @SerializedName("sceneCode")
        var sceneCode: Int = 0,
        @SerializedName("conflictOrderNo")
        var conflictOrderNo: String = ""
) : Serializable
