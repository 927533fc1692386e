package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 能否与司机聊天：canChat 0 为不能；orderId 为与该司机的最近订单
 */
class IsCanWeChat(
        @SerializedName("canChat")
        var canChat: Int = 0,
        @SerializedName("orderId")
        var orderId: String = ""
) : Serializable
