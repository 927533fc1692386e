package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 企业用车事由
 */
class TripReason(
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("reason")
        var reason: String = ""
) : Serializable
