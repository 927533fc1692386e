package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 手机号验证码登录
 */
class PhoneLoginRequest(
        @SerializedName("phone")
        val phone: String = "",
        @SerializedName("code")
        val code: String = "",
        @SerializedName("nonce")
        val nonce: String = "",
        @SerializedName("sign")
        val sign: String = ""
) : Serializable
