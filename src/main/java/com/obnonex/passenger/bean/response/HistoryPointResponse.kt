package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 历史下车点：address 为地址名称，addressPoi 为地址详情，坐标为十进制字符串
 */
class HistoryPointResponse(
        @SerializedName("address")
        var address: String = "",
        @SerializedName("addressPoi")
        var addressPoi: String = "",
        @SerializedName("latitude")
        var latitude: String = "",
        @SerializedName("longitude")
        var longitude: String = ""
) : Serializable
