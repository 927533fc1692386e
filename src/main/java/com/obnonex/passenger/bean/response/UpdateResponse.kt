package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 应用更新信息
 */
class UpdateResponse(
        @SerializedName("isForce")
        var isForce: Int,
        @SerializedName("url")
        var url: String = "",
        @SerializedName("appSize")
        var appSize: Double = 0.0,
        @SerializedName("updateInfo")
        var updateInfo: String = ""
) : Serializable
