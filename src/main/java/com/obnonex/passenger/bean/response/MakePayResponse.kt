package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 发起支付结果：payInfo 为第三方支付参数（支付宝订单串或微信 JSON），
 * 银行卡支付时用 payOrderNo 和 phoneNo 做短信验证
 */
class MakePayResponse(
        @SerializedName("payInfo")
        var payInfo: String = "",
        @SerializedName("payOrderNo")
        var payOrderNo: String = "",
        @SerializedName("phoneNo")
        var phoneNo: String = ""
) : Serializable
