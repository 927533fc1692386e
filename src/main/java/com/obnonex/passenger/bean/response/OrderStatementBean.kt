package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 费用明细，单位为分；payCost 为实付金额
 */
class OrderStatementBean(
        @SerializedName("startFee")
        var startFee: Long = 0,
        @SerializedName("waitFee")
        var waitFee: Long = 0,
        @SerializedName("nightFee")
        var nightFee: Long = 0,
        @SerializedName("mileageFee")
        var mileageFee: Long = 0,
        @SerializedName("durationFee")
        var durationFee: Long = 0,
        @SerializedName("longDistanceFee")
        var longDistanceFee: Long = 0,
        @SerializedName("highwayFee")
        var highwayFee: Long = 0,
        @SerializedName("parkingFee")
        var parkingFee: Long = 0,
        @SerializedName("orderFee")
        var orderFee: Long = 0,
        @SerializedName("couponAmount")
        var couponAmount: Long = 0,
        @SerializedName("balanceAmount")
        var balanceAmount: Long = 0,
        @SerializedName("extraFee")
        var extraFee: Long = 0,
        @SerializedName("totalFee")
        var totalFee: Long = 0,
        @SerializedName("payCost")
        var payCost: Long = 0
) : Serializable
