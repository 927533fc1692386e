package com.obnonex.passenger.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 路线或轨迹上的一个坐标点
 */
class RoadLatLngBean(
        @SerializedName("lat")
        var lat: Double = 0.0,
        @SerializedName("lon")
        var lon: Double = 0.0
) : Serializable
