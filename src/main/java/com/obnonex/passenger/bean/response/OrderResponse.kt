package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 历史订单列表的一项：status 见 OrderStatus（1~6），金额为分，tripTime 为秒
 */
class OrderResponse(
        @SerializedName("orderId")
        var orderId: String = "",
        @SerializedName("eventCode")
        var eventCode: String = "",
        @SerializedName("status")
        var status: Int = 0,
        @SerializedName("statusText")
        var statusText: String = "",
        @SerializedName("cancelFlag")
        var cancelFlag: Long = 0,
        @SerializedName("carType")
        var carType: String = "",
        @SerializedName("originPoi")
        var originPoi: String = "",
        @SerializedName("destPoi")
        var destPoi: String = "",
        @SerializedName("orderDate")
        var orderDate: Long = 0,
        @SerializedName("tripTime")
        var tripTime: Long = 0,
        @SerializedName("orderPrice")
        var orderPrice: String = "",
        @SerializedName("receipted")
        var receipted: Long = 0,
        @SerializedName("estimatePrice")
        var estimatePrice: Long = 0
) : Serializable
