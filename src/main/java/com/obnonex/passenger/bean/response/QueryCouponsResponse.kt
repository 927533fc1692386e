package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * 我的优惠券：list 按 status 分为未使用（1）和已失效（2）；sysDate 为服务器当前时间
 */
class QueryCouponsResponse(
        @SerializedName("list")
        var list: List<PaymentCouponInfoBean>? = null,
        @SerializedName("sysDate")
        var sysDate: Date? = null
) : Serializable
