package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 开票历史（分页）
 */
class InvoiceHisResponse(
        @SerializedName("list")
        var list: MutableList<InvoiceHisList> = ArrayList()
) : Serializable {

    /**
     * 一次开票：status 1 为高亮状态，titleType 1 企业、2 个人，amount 为元
     */
    class InvoiceHisList(
            @SerializedName("invoiceNo")
            var invoiceNo: String = "",
            @SerializedName("invoiceTypeText")
            var invoiceTypeText: String = "",
            @SerializedName("applyTime")
            var applyTime: String = "",
            @SerializedName("status")
            var status: Int = 0,
            @SerializedName("statusText")
            var statusText: String = "",
            @SerializedName("titleType")
            var titleType: Int = 0,
            @SerializedName("productTypeText")
            var productTypeText: String = "",
            @SerializedName("amount")
            var amount: String = ""
    ) : Serializable
}
