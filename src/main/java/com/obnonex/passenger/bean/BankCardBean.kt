package com.obnonex.passenger.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 已绑定的银行卡（cardNo 只露出末四位）；解绑时按 bindId
 */
class BankCardBean(
        @SerializedName("bindId")
        var bindId: Long = 0,
        @SerializedName("bankName")
        var bankName: String = "",
        @SerializedName("cardNo")
        var cardNo: String = ""
) : Serializable
