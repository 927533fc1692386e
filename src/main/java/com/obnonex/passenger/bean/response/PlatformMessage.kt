package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 平台（活动）消息：status 1 有效、2 已失效；avatar 为可选配图
 */
class PlatformMessage(
        @SerializedName("title")
        var title: String = "",
        @SerializedName("content")
        var content: String = "",
        @SerializedName("messageTime")
        var messageTime: Long = 0,
        @SerializedName("status")
        var status: Int = 0,
        @SerializedName("avatar")
        var avatar: String = ""
) : Serializable
