package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 登录结果：乘客 uid、token、登录手机号，以及手机号是否已绑定
 */
class LoginResponse(
        @SerializedName("uid")
        var uid: String = "",
        @SerializedName("token")
        var token: String = "",
        @SerializedName("phone")
        var phone: String = "",
        @SerializedName("isBind")
        var isBind: Boolean = false
) : Serializable
