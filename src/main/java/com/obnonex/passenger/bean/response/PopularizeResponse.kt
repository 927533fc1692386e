package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 推广活动：imageUrl 为开屏时展示的图片
 */
class PopularizeResponse(
        @SerializedName("imageUrl")
        var imageUrl: String = ""
) : Serializable
