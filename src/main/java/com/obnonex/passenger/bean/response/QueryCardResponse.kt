package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 按二维码查询的礼品卡：面额（分），status 1 可兑换、2 已兑换
 */
class QueryCardResponse(
        @SerializedName("amount")
        var amount: Long = 0,
        @SerializedName("status")
        var status: Int = 0
) : Serializable
