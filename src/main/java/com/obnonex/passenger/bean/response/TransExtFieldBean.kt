package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 签约需填写的一个字段：paramKey 为提交时的键，paramName 为显示名称
 */
class TransExtFieldBean(
        @SerializedName("paramKey")
        var paramKey: String = "",
        @SerializedName("paramName")
        var paramName: String = ""
) : Serializable
