package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 可开票的订单（分页）
 */
class OrderInfoForInvoice(
        @SerializedName("list")
        var list: List<OrderInfoForInvoiceResponse>? = null
) : Serializable
