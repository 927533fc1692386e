package com.obnonex.passenger.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 已绑定的银行卡；解绑时按 bindId
 */
class BankCardBean(
        @SerializedName("bindId")
        var bindId: Long = 0
) : Serializable
