package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 图形验证码：imgData 为 Base64 图片
 */
class ImageCodeBean(
        @SerializedName("imgId")
        var imgId: String = "",
        @SerializedName("imgData")
        var imgData: String = ""
) : Serializable
