package com.obnonex.passenger.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 分享参数（行程分享、邀请有奖）：分享出去的网页链接及其标题、描述
 */
class ShareParams(
        @SerializedName("title")
        var title: String = "",
        @SerializedName("description")
        var description: String = "",
        @SerializedName("url")
        var url: String = ""
) : Serializable
