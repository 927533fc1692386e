package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 查询订单最新状态及实时价格
 */
class LastStatusRealPriceRequest(
        @SerializedName("orderNo")
        val orderNo: String = "",
        @SerializedName("origin")
        val origin: Int = 0
) : Serializable
