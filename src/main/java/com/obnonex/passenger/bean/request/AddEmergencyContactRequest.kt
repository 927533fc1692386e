package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 新增紧急联系人
 */
class AddEmergencyContactRequest(
        @SerializedName("name")
        val name: String = "",
        @SerializedName("phone")
        val phone: String = ""
) : Serializable
