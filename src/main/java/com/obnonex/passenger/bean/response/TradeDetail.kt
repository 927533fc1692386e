/*
 * Holds one balance record as Gson fills it; incomeTypeText and amount are private properties,
 * readable only through the two explicit getters below, so callers cannot reassign them.
 */
package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * 余额收支明细：incomeType 2、3 为付款，5 为兑换；amount 为分
 */
class TradeDetail(
        @SerializedName("incomeType")
        var incomeType: Int = 0,
        @SerializedName("incomeTypeText")
        private var incomeTypeText: String = "",
        @SerializedName("amount")
        private var amount: Long = 0,
        @SerializedName("transactionTime")
        var transactionTime: Date = Date()
) : Serializable {

    fun getIncomeTypeText(): String = incomeTypeText

    fun getAmount(): Long = amount
}
