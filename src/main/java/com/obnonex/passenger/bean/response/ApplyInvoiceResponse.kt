package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 申请开票结果；没有发票号即为失败
 */
class ApplyInvoiceResponse(
        @SerializedName("invoiceNo")
        var invoiceNo: String? = null
) : Serializable
