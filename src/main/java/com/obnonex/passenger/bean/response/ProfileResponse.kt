package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 用户信息：age、gender、industry 为字典 id（未设置时为空），*Text 为显示文字。
 * The ids are read-only, so callers can smart-cast them after a null check.
 */
class ProfileResponse(
        @SerializedName("age")
        val age: String? = null,
        @SerializedName("ageText")
        var ageText: String = "",
        @SerializedName("gender")
        val gender: String? = null,
        @SerializedName("genderText")
        var genderText: String = "",
        @SerializedName("industry")
        val industry: String? = null,
        @SerializedName("industryText")
        var industryText: String = ""
) : Serializable
