package com.obnonex.passenger.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * MQTT 消息体：t 为子类型（"ord" 消息中为订单的新 eventCode），p 为轨迹点走完所用的时间（毫秒），
 * c 为车辆轨迹点；司机路线（"02"）另带路况 s，剩余路线（"04"）带剩余距离 d（米），
 * 排队（"wait"）带排队名次 q，p 为预计等待时间
 */
class Payload(
        @SerializedName("t")
        var t: String = "",
        @SerializedName("p")
        var p: Int = 0,
        @SerializedName("c")
        var c: MutableList<RoadLatLngBean>? = null,
        @SerializedName("s")
        var s: MutableList<RoadStatusBean>? = null,
        @SerializedName("d")
        var d: String = "",
        @SerializedName("q")
        var q: String = ""
) : Serializable
