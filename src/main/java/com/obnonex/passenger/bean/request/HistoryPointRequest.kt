package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 上传历史下车点：address 为地址名称，addressPoi 为地址详情
 */
class HistoryPointRequest(
        @SerializedName("address")
        val address: String = "",
        @SerializedName("addressPoi")
        val addressPoi: String = "",
        @SerializedName("latitude")
        val latitude: String = "",
        @SerializedName("longitude")
        val longitude: String = ""
) : Serializable
