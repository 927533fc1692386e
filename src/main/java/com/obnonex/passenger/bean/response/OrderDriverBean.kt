package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 账单中的司机信息
 */
class OrderDriverBean(
        @SerializedName("icon")
        var icon: String = "",
        @SerializedName("distance")
        var distance: String = "",
        @SerializedName("gender")
        var gender: Int = 0,
        @SerializedName("mobile")
        var mobile: String = "",
        @SerializedName("name")
        var name: String = "",
        @SerializedName("rate")
        var rate: Float = 0f,
        @SerializedName("totalOrder")
        var totalOrder: Int = 0,
        @SerializedName("driverId")
        var driverId: String = "",
        @SerializedName("vehicleNo")
        var vehicleNo: String = ""
) : Serializable
