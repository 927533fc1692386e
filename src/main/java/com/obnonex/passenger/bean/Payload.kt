package com.obnonex.passenger.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * MQTT 消息体：t 为子类型，p 为轨迹点走完所用的时间，c 为车辆轨迹点
 */
class Payload(
        @SerializedName("t")
        var t: String = "",
        @SerializedName("p")
        var p: Int = 0,
        @SerializedName("c")
        var c: MutableList<RoadLatLngBean>? = null
) : Serializable
