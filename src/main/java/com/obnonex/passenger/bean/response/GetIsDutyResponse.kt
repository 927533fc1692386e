package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 取消订单前的提示：type "1" 为有责取消，msg 为提示内容
 */
class GetIsDutyResponse(
        @SerializedName("type")
        var type: String = "",
        @SerializedName("msg")
        var msg: String = ""
) : Serializable
