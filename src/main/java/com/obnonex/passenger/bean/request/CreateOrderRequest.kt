package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import com.obnonex.passenger.bean.response.CreateOrderResponse
import java.io.Serializable

/**
 * 创建订单；orderType 1 立即用车、2 预约，appomentTime 为预约时间（毫秒）
 */
class CreateOrderRequest(
        @SerializedName("appomentTime")
        val appomentTime: String = "",
        @SerializedName("createTime")
        val createTime: String = "",
        @SerializedName("destLat")
        val destLat: String = "",
        @SerializedName("destLon")
        val destLon: String = "",
        @SerializedName("destPoi")
        val destPoi: String = "",
        @SerializedName("destination")
        val destination: String = "",
        @SerializedName("dispatchScore")
        val dispatchScore: String = "",
        @SerializedName("estimateDistance")
        val estimateDistance: String = "",
        @SerializedName("estimatePrice")
        val estimatePrice: String = "",
        @SerializedName("estimateTime")
        val estimateTime: String = "",
        @SerializedName("orderType")
        val orderType: String = "",
        @SerializedName("origin")
        val origin: String = "",
        @SerializedName("originLat")
        val originLat: String = "",
        @SerializedName("originLon")
        val originLon: String = "",
        @SerializedName("originPoi")
        val originPoi: String = "",
        @SerializedName("passengerId")
        val passengerId: String = "",
        @SerializedName("productCode")
        val productCode: String = "",
        @SerializedName("productGroupCode")
        val productGroupCode: String = "",
        @SerializedName("productId")
        val productId: String = "",
        @SerializedName("requestId")
        val requestId: String = "",
        @SerializedName("sku")
        val sku: String = "",
        @SerializedName("useTime")
        val useTime: String = "",
        @SerializedName("userType")
        val userType: String = ""
) : Serializable {

    /**
     * The server's answer, attached after a successful create; not part of the request.
     */
    @Transient
    var createOrderResponse: CreateOrderResponse? = null
}
