package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import com.obnonex.passenger.bean.RoadLatLngBean
import java.io.Serializable

/**
 * 订单账单（待支付或取消费）：金额为分；cancelFee 大于 0 为取消费账单
 */
class PaymentInfoResponse(
        @SerializedName("payable")
        var payable: Long = 0,
        @SerializedName("status")
        var status: Int = 0,
        @SerializedName("bindId")
        var bindId: Long = 0,
        @SerializedName("payChannels")
        var payChannels: String = "",
        @SerializedName("companyAccounts")
        var companyAccounts: List<String> = emptyList(),
        @SerializedName("bindCards")
        var bindCards: List<PassengerBindCardBean> = emptyList(),
        @SerializedName("coupons")
        var coupons: List<PaymentCouponInfoBean> = emptyList(),
        @SerializedName("driverData")
        var driverData: OrderDriverBean = OrderDriverBean(),
        @SerializedName("statementData")
        var statementData: OrderStatementBean = OrderStatementBean(),
        @SerializedName("couponId")
        var couponId: Int = 0,
        @SerializedName("origin")
        var origin: String = "",
        @SerializedName("destination")
        var destination: String = "",
        @SerializedName("routeCoordinates")
        var routeCoordinates: MutableList<RoadLatLngBean>? = null,
        @SerializedName("originLat")
        var originLat: Double = 0.0,
        @SerializedName("originLon")
        var originLon: Double = 0.0,
        @SerializedName("destinationLat")
        var destinationLat: Double = 0.0,
        @SerializedName("destinationLon")
        var destinationLon: Double = 0.0,
        @SerializedName("originPoi")
        var originPoi: String = "",
        @SerializedName("destPoi")
        var destPoi: String = "",
        @SerializedName("cancelFee")
        var cancelFee: Long = 0,
        @SerializedName("orderFee")
        var orderFee: Long = 0,
        @SerializedName("orderDate")
        var orderDate: Long = 0,
        @SerializedName("vehicleDescription")
        var vehicleDescription: String = "",
        @SerializedName("reasonType")
        var reasonType: Int = 0,
        @SerializedName("driverId")
        var driverId: String = "",
        @SerializedName("eventCode")
        var eventCode: String = "",
        @SerializedName("tripReasons")
        var tripReasons: List<TripReason> = emptyList(),
        @SerializedName("balance")
        var balance: Long = 0,
        @SerializedName("orderId")
        var orderId: String = ""
) : Serializable {

    /**
     * Set by the client when the bill is opened from the journey list; not sent by the server.
     */
    @Transient
    var tripToDetailList: Boolean = false
}
