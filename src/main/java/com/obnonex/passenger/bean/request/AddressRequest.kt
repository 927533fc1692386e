package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 添加常用地址（家 addressType=1，公司 addressType=2），字段与地址列表的 AddressDetailBean 相同
 */
class AddressRequest(
        @SerializedName("addressDetail")
        val addressDetail: String = "",
        @SerializedName("addressLat")
        val addressLat: String = "",
        @SerializedName("addressLon")
        val addressLon: String = "",
        @SerializedName("addressPoi")
        val addressPoi: String = "",
        @SerializedName("addressType")
        val addressType: Int = 0,
        @SerializedName("isDefault")
        val isDefault: Int = 0
) : Serializable
