/*
 * Gson-mapped, serializable response holding the device fingerprint string returned on activation.
 */
package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PassengerActivateResponse(
        @SerializedName("deviceFinger")
        var deviceFinger: String
) : Serializable
