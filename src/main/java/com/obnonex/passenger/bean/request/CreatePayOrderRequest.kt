/*
 * Built with the no-argument constructor and then filled property by property. Gson writes each
 * property under its SerializedName key.
 */
package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 异常订单支付（创建支付单）；金额单位为分
 */
class CreatePayOrderRequest : Serializable {
    @SerializedName("tripOrderNo")
    var tripOrderNo: String = ""
    @SerializedName("passengerId")
    var passengerId: String = ""
    @SerializedName("driverId")
    var driverId: String = ""
    @SerializedName("passengerMobile")
    var passengerMobile: String = ""
    @SerializedName("driverMobile")
    var driverMobile: String = ""
    @SerializedName("feeType")
    var feeType: Int = 0
    /**
     * Fee fields are Int, so every amount in fen has to fit in 32 bits.
     */
    @SerializedName("orderFee")
    var orderFee: Int = 0
    @SerializedName("extraFee")
    var extraFee: Int = 0
    @SerializedName("cancelFee")
    var cancelFee: Int = 0
    @SerializedName("payable")
    var payable: Int = 0
    @SerializedName("cityCode")
    var cityCode: String = ""
    /**
     * Coordinates are Double, while the IDs, phone numbers and city code are strings.
     */
    @SerializedName("lon")
    var lon: Double = 0.0
    @SerializedName("lat")
    var lat: Double = 0.0
    @SerializedName("origin")
    var origin: String = ""
    @SerializedName("destination")
    var destination: String = ""
    @SerializedName("productType")
    var productType: Int = 0
    /**
     * boardingTime is a plain string, and this class does not fix its format.
     */
    @SerializedName("boardingTime")
    var boardingTime: String = ""
    /**
     * mileage is a whole number and has no fractional part.
     */
    @SerializedName("mileage")
    var mileage: Int = 0
}
