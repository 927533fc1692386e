package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 查询开票历史（分页）
 */
class InvoiceHisRequest(
        @SerializedName("pageNo")
        val pageNo: Int = 1,
        @SerializedName("pageSize")
        val pageSize: Int = 10,
        @SerializedName("passengerId")
        val passengerId: String = ""
) : Serializable
