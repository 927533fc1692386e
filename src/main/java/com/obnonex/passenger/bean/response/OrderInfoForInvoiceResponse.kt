package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 一条可开票的订单：amount 为分，payOrderNo 为开票时提交的支付单号
 */
class OrderInfoForInvoiceResponse(
        @SerializedName("payOrderNo")
        var payOrderNo: String = "",
        @SerializedName("orderTime")
        var orderTime: String = "",
        @SerializedName("origin")
        var origin: String = "",
        @SerializedName("destination")
        var destination: String = "",
        @SerializedName("amount")
        var amount: Long = 0
) : Serializable
