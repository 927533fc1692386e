package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 修改手机号前验证原手机号
 */
class VerifyOriginRequest(
        @SerializedName("passengerId")
        val passengerId: String = "",
        @SerializedName("verifyCode")
        val verifyCode: String = "",
        @SerializedName("verifyToken")
        val verifyToken: String = ""
) : Serializable
