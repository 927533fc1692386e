package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 查询支付单状态
 */
class QueryPayStatusRequest(
        @SerializedName("payOrderNo")
        val payOrderNo: String = "",
        @SerializedName("passengerId")
        val passengerId: String = ""
) : Serializable
