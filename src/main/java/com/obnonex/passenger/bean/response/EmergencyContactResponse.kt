package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 紧急联系人
 */
class EmergencyContactResponse(
        @SerializedName("id")
        var id: String = "",
        @SerializedName("name")
        var name: String = ""
) : Serializable
