package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 新银行卡支付确认：支付单号和短信验证码
 */
class NewCardPayRequest(
        @SerializedName("payOrderNo")
        val payOrderNo: String = "",
        @SerializedName("validateCode")
        val validateCode: String = ""
) : Serializable
