package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 账户余额（分）及收支明细（分页）
 */
class BalanceDetailsResponse(
        @SerializedName("balance")
        var balance: Long = 0,
        @SerializedName("list")
        var list: MutableList<TradeDetail>? = null
) : Serializable
