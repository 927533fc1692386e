package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 礼品卡兑换：扫出的卡码
 */
class ExchangeCardRequest(
        @SerializedName("qrCode")
        val qrCode: String = ""
) : Serializable
