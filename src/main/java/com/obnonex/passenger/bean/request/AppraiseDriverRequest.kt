package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 乘客评价车主
 */
class AppraiseDriverRequest(
        @SerializedName("orderId")
        val orderId: String = "",
        @SerializedName("driverId")
        val driverId: String = "",
        @SerializedName("evaluationId")
        val evaluationId: String = "",
        @SerializedName("score")
        val score: String = "",
        @SerializedName("tags")
        val tags: String = "",
        @SerializedName("evalRemarks")
        val evalRemarks: String = ""
) : Serializable
