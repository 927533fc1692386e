package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 设备激活，只带系统版本
 */
class PassengerActivateRequest(
        @SerializedName("systemVersion")
        val systemVersion: String = ""
) : Serializable
