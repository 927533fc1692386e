package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 签约信息：签约需填写的字段
 */
class SignInformationResponse(
        @SerializedName("transExtFields")
        var transExtFields: List<TransExtFieldBean>? = null
) : Serializable
