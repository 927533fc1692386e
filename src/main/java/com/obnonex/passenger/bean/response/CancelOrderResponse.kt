package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 取消订单结果；hasDuty "2" 时回到首页
 */
class CancelOrderResponse(
        @SerializedName("hasDuty")
        var hasDuty: String = ""
) : Serializable
