package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * banner：type 1 首页、2 开屏广告、3 活动、4 邀请；imageUrl 为展示的图片，activityUrl 为点开的页面
 */
class BannerBean(
        @SerializedName("type")
        var type: Int = 0,
        @SerializedName("activityUrl")
        val activityUrl: String? = null,
        @SerializedName("imageUrl")
        val imageUrl: String? = null
) : Serializable
