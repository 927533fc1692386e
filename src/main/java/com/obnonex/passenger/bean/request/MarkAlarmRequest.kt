package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 行程中一键报警的标记
 */
class MarkAlarmRequest(
        @SerializedName("orderNo")
        val orderNo: String = "",
        @SerializedName("remark")
        val remark: String = ""
) : Serializable
