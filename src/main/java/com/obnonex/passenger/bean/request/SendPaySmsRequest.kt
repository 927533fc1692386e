package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 发送支付（签约）短信验证码
 */
class SendPaySmsRequest(
        @SerializedName("payOrderNo")
        val payOrderNo: String = ""
) : Serializable
