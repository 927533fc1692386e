package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 银行卡签约检查：binded 1 为已签约（带 bindId），否则需打开 bindUrl 签约
 */
class CheckBindCardResponse(
        @SerializedName("binded")
        var binded: Int = 0,
        @SerializedName("bindId")
        var bindId: Long = 0,
        @SerializedName("bindUrl")
        var bindUrl: String = ""
) : Serializable
