package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 订单支付（订单号在路径中）
 */
class PayRequest(
        @SerializedName("type")
        val type: String = "",
        @SerializedName("cardNo")
        val cardNo: String = "",
        @SerializedName("reasonType")
        val reasonType: String = ""
) : Serializable
