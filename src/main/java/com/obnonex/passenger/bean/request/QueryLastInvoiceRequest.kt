package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 查询最近一次开票信息
 */
class QueryLastInvoiceRequest(
        @SerializedName("passengerId")
        val passengerId: String = ""
) : Serializable
