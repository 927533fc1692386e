package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 最近一次开票信息：titleType 1 企业、2 个人
 */
class QueryLastInvoiceResponse(
        @SerializedName("titleType")
        var titleType: Int = 0,
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("taxNo")
        var taxNo: String? = null,
        @SerializedName("content")
        var content: String = "",
        @SerializedName("email")
        var email: String? = null
) : Serializable
