package com.obnonex.passenger.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 一段路况：s 为拥堵状态（0、1 畅通，2 缓行，3、4 拥堵），l 为该段长度（米）
 */
class RoadStatusBean(
        @SerializedName("s")
        var s: Int = 0,
        @SerializedName("l")
        var l: Int = 0
) : Serializable {

    /**
     * The segment's place in the route, set by the client before sorting; not part of the message.
     */
    @Transient
    var index: Int? = null
}
