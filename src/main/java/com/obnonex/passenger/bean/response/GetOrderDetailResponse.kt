/*
 * Carries one order's full state as Gson maps it from the server: status and latest event, times,
 * endpoints with route points, fare with its breakdown, driver and rating. All constructor
 * parameters have defaults, so keys missing from the JSON keep 0, 0.0, "", false or an empty
 * OrderStatementBean. Time units differ, so compare like with like: appointTime minus now gives
 * milliseconds, where 600000 is ten minutes, while a driverArriveTime of 120 already means two
 * minutes. The two @Transient properties hold client-side state only. Gson skips transient fields
 * by default, and Java serialization restores them as null and false, so they do not survive a
 * Serializable round trip.
 */
package com.obnonex.passenger.bean.response

import com.amap.api.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.obnonex.passenger.bean.RoadLatLngBean
import java.io.Serializable

/**
 * 订单详情。status 见 OrderStatus（1~6），eventCode 为订单最新事件，orderType "1" 立即、"2" 预约；
 * 金额为分，时间戳为毫秒，driverArriveTime、canCancleTime、passengerWaitTime、driverTime 为秒；
 * now 为服务器当前时间
 */
class GetOrderDetailResponse(
        @SerializedName("orderId")
        var orderId: String = "",
        @SerializedName("orderTopic")
        var orderTopic: String = "",
        @SerializedName("eventCode")
        var eventCode: String = "",
        @SerializedName("status")
        @JvmField
        var status: Int = 0,
        @SerializedName("cancelFlag")
        var cancelFlag: Int = 0,
        @SerializedName("reasonMsg")
        var reasonMsg: String = "",
        @SerializedName("orderType")
        var orderType: String = "",
        @SerializedName("orderDate")
        var orderDate: Long = 0,
        @SerializedName("appointTime")
        var appointTime: Long = 0,
        @SerializedName("now")
        var now: Long = 0,
        @SerializedName("origin")
        var origin: String = "",
        @SerializedName("originLat")
        var originLat: Double = 0.0,
        @SerializedName("originLon")
        var originLon: Double = 0.0,
        @SerializedName("destination")
        var destination: String = "",
        @SerializedName("destinationLat")
        var destinationLat: Double = 0.0,
        @SerializedName("destinationLon")
        var destinationLon: Double = 0.0,
        @SerializedName("routeCoordinates")
        var routeCoordinates: MutableList<RoadLatLngBean>? = null,
        @SerializedName("distance")
        var distance: String = "",
        @SerializedName("price")
        var price: String = "",
        @SerializedName("actualAmount")
        var actualAmount: Long = 0,
        @SerializedName("statementData")
        var statementData: OrderStatementBean = OrderStatementBean(),
        @SerializedName("driverId")
        var driverId: String = "",
        @SerializedName("driverName")
        var driverName: String = "",
        @SerializedName("driverIcon")
        var driverIcon: String = "",
        @SerializedName("driverStar")
        var driverStar: Float = 0f,
        @SerializedName("driverOrderNum")
        var driverOrderNum: Int = 0,
        @SerializedName("driverCardNum")
        var driverCardNum: String = "",
        @SerializedName("vehicleDescription")
        var vehicleDescription: String = "",
        @SerializedName("driverArriveTime")
        var driverArriveTime: Long = 0,
        @SerializedName("canCancleTime")
        var canCancleTime: Long = 0,
        @SerializedName("passengerWaitTime")
        var passengerWaitTime: Long = 0,
        @SerializedName("driverTime")
        var driverTime: Long = 0,
        @SerializedName("goCarTime")
        var goCarTime: Long = 0,
        @SerializedName("goCarTimeForAppoint")
        var goCarTimeForAppoint: Long = 0,
        @SerializedName("rateState")
        var rateState: Int = 0,
        @SerializedName("rateStars")
        var rateStars: Int = 0
) : Serializable {

    /**
     * The car's last known position, kept by the client between pages; not sent by the server.
     */
    @Transient
    var lastLatLng: LatLng? = null

    /**
     * Set by the client when the order is opened from the journey list; not sent by the server.
     */
    @Transient
    var tripToDetailList: Boolean = false

    // This method can exist only because status is @JvmField, which exposes a public field with no
    // generated getter. Removing @JvmField creates a second getStatus() with the same JVM
    // signature, and the class no longer compiles.
    fun getStatus(): Int = status
}
