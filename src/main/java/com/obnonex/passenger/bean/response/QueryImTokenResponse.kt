package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * IM 通信 token
 */
class QueryImTokenResponse(
        @SerializedName("token")
        var token: String = ""
) : Serializable
