package com.obnonex.passenger.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 司机虚拟号
 */
class DriverVirtualPhoneBean(
        @SerializedName("xNumber")
        var xNumber: String = ""
) : Serializable
