package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 乘客给司机打星：rate 1~5 为星数，6 为五星及改进选项
 */
class RateDriverRequest(
        @SerializedName("orderNo")
        val orderNo: String = "",
        @SerializedName("rate")
        val rate: String = ""
) : Serializable
