package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 申请电子发票；amount 为分，invoiceType 1 企业、2 个人，payOrderNos 以逗号分隔
 */
data class ApplyInvoiceRequest(
        @SerializedName("addressPhone")
        val addressPhone: String = "",
        @SerializedName("amount")
        val amount: Long = 0,
        @SerializedName("bankInfo")
        val bankInfo: String = "",
        @SerializedName("content")
        val content: String = "",
        @SerializedName("email")
        val email: String = "",
        @SerializedName("invoiceType")
        val invoiceType: Int = 0,
        @SerializedName("passengerId")
        val passengerId: String = "",
        @SerializedName("payOrderNos")
        val payOrderNos: String? = null,
        @SerializedName("remark")
        val remark: String = "",
        @SerializedName("taxNo")
        val taxNo: String = "",
        @SerializedName("title")
        val title: String = "",
        @SerializedName("type")
        val type: String = "",
        @SerializedName("userName")
        val userName: String = ""
) : Serializable
