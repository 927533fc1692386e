package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 设置用户信息：年龄段、性别（1 男，2 女）、行业，均为字典 id
 */
class SetProfileRequest(
        @SerializedName("age")
        val age: String = "",
        @SerializedName("gender")
        val gender: String = "",
        @SerializedName("industry")
        val industry: String = ""
) : Serializable
