package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 账单中可用的已绑定银行卡
 */
class PassengerBindCardBean(
        @SerializedName("bindId")
        var bindId: Long = 0,
        @SerializedName("bankId")
        var bankId: Int = 0,
        @SerializedName("bankName")
        var bankName: String = "",
        @SerializedName("cardType")
        var cardType: Int = 0,
        @SerializedName("cardTypeText")
        var cardTypeText: String = "",
        @SerializedName("bankIcon")
        var bankIcon: String = "",
        @SerializedName("remark")
        var remark: String = "",
        @SerializedName("cardNo")
        var cardNo: String = ""
) : Serializable
