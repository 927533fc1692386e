package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 附近车辆：位置和其 MQTT 主题
 */
class NearDriverCarBean(
        @SerializedName("topic")
        var topic: String = "",
        @SerializedName("latitude")
        var latitude: Double = 0.0,
        @SerializedName("longitude")
        var longitude: Double = 0.0
) : Serializable
