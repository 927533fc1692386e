package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 查询发票记录详情
 */
class InvoiceDetailRequest(
        @SerializedName("passengerId")
        val passengerId: String = "",
        @SerializedName("invoiceNo")
        val invoiceNo: String = ""
) : Serializable
