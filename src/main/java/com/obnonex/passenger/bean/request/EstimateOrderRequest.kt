package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 预估费用；sku 1 立即用车、2 预约
 */
class EstimateOrderRequest(
        @SerializedName("destLatitude")
        val destLatitude: String = "",
        @SerializedName("destLongitude")
        val destLongitude: String = "",
        @SerializedName("startLatitude")
        val startLatitude: String = "",
        @SerializedName("startLongitude")
        val startLongitude: String = "",
        @SerializedName("sku")
        val sku: String = ""
) : Serializable
