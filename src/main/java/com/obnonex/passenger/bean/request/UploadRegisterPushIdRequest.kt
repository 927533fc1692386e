package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Push 绑定
 */
class UploadRegisterPushIdRequest(
        @SerializedName("pushId")
        val pushId: String = ""
) : Serializable
