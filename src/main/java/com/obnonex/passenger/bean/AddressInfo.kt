package com.obnonex.passenger.bean

import com.amap.api.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 地点信息：名称、详细地址和坐标（首页起点、历史地址）
 */
class AddressInfo(
        @SerializedName("address")
        var address: String = "",
        @SerializedName("detailAddress")
        var detailAddress: String = "",
        @SerializedName("lat")
        var lat: Double = 0.0,
        @SerializedName("lng")
        var lng: Double = 0.0
) : Serializable {

    /**
     * Built from lat and lng on each read, so it is neither stored nor serialised.
     */
    val latLng: LatLng
        get() = LatLng(lat, lng)
}
