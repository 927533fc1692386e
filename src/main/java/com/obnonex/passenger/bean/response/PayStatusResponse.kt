package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 支付单状态：2 为已支付
 */
class PayStatusResponse(
        @SerializedName("status")
        var status: Int = 0
) : Serializable
