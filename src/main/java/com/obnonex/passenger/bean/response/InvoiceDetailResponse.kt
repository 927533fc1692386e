package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 发票详情：titleType 1 企业、2 个人，amount 为分，list 为开票的行程
 */
class InvoiceDetailResponse(
        @SerializedName("statusText")
        var statusText: String = "",
        @SerializedName("applyTime")
        var applyTime: String = "",
        @SerializedName("email")
        var email: String = "",
        @SerializedName("title")
        var title: String = "",
        @SerializedName("titleType")
        var titleType: Int = 0,
        @SerializedName("taxNo")
        var taxNo: String = "",
        @SerializedName("content")
        var content: String = "",
        @SerializedName("amount")
        var amount: Long = 0,
        @SerializedName("list")
        var list: List<OrderDetail> = emptyList()
) : Serializable {

    /**
     * 开票的一个行程；amount 为元
     */
    class OrderDetail(
            @SerializedName("productTypeText")
            var productTypeText: String = "",
            @SerializedName("orderTime")
            var orderTime: String = "",
            @SerializedName("origin")
            var origin: String = "",
            @SerializedName("destination")
            var destination: String = "",
            @SerializedName("amount")
            var amount: String = ""
    ) : Serializable
}
