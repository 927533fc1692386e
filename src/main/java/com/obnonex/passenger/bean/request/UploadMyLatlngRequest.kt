package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import com.obnonex.passenger.bean.RouteInfoBean
import java.io.Serializable

/**
 * 上传乘客位置；source 1 表示 App
 */
class UploadMyLatlngRequest(
        @SerializedName("passengerId")
        val passengerId: String = "",
        @SerializedName("source")
        val source: Int = 1,
        @SerializedName("locations")
        val locations: List<RouteInfoBean> = emptyList()
) : Serializable
