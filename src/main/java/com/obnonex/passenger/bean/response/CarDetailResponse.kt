package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 车辆详细信息：车牌、车型、颜色、座位数，司机姓名及网约车驾驶员证号
 */
class CarDetailResponse(
        @SerializedName("vehicleNo")
        var vehicleNo: String = "",
        @SerializedName("brand")
        var brand: String = "",
        @SerializedName("color")
        var color: String = "",
        @SerializedName("seats")
        var seats: Int = 0,
        @SerializedName("driverName")
        var driverName: String = "",
        @SerializedName("certificateNo")
        var certificateNo: String = ""
) : Serializable
