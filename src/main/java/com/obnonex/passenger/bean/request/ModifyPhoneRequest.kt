package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 修改手机号：新号码和短信验证码，图形验证码（imgId、imgCode）在需要时一并提交
 */
class ModifyPhoneRequest(
        @SerializedName("phone")
        val phone: String = "",
        @SerializedName("authCode")
        val authCode: String = "",
        @SerializedName("passengerId")
        val passengerId: String = "",
        @SerializedName("imgId")
        val imgId: String = "",
        @SerializedName("imgCode")
        val imgCode: String = ""
) : Serializable
