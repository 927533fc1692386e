package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * 优惠券：amount 为分（type 2 为折扣，amount 为折数乘 10），status 1 可用，
 * 不可用时 invalidReason 说明原因；sysDate 为服务器当前时间
 */
class PaymentCouponInfoBean(
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("amount")
        var amount: Long = 0,
        @SerializedName("title")
        var title: String = "",
        @SerializedName("type")
        var type: Int = 0,
        @SerializedName("typeText")
        var typeText: String = "",
        @SerializedName("desc")
        var desc: String = "",
        @SerializedName("limitText")
        var limitText: String = "",
        @SerializedName("status")
        var status: Int = 0,
        @SerializedName("invalidReason")
        var invalidReason: String = "",
        @SerializedName("startDate")
        var startDate: Date? = null,
        @SerializedName("deductAmount")
        var deductAmount: Long = 0,
        @SerializedName("expireDate")
        var expireDate: Date? = null,
        @SerializedName("sysDate")
        var sysDate: Date? = null
) : Serializable
