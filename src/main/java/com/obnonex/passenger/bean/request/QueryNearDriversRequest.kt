package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 查询附近车辆；modelDrivingIdList 为车型，空表示不限
 */
class QueryNearDriversRequest(
        @SerializedName("passengerLat")
        val passengerLat: String = "",
        @SerializedName("passengerLng")
        val passengerLng: String = "",
        @SerializedName("modelDrivingIdList")
        val modelDrivingIdList: List<String> = emptyList()
) : Serializable
