/*
 * Holds the saved-address list as Gson maps it. Every constructor parameter has a default, so a
 * missing key leaves an empty list or empty strings.
 */
package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 常用地址列表
 */
class AddressResponse(
        @SerializedName("list")
        var list: List<AddressDetailBean> = emptyList()
) : Serializable {

    /**
     * 一条常用地址：addressId 为删除、设默认时用的编号；addressType 1 家、2 公司；isDefault 1 为默认；坐标为十进制字符串
     */
    class AddressDetailBean(
            @SerializedName("addressId")
            var addressId: String = "",
            @SerializedName("addressType")
            var addressType: String = "",
            @SerializedName("addressPoi")
            var addressPoi: String = "",
            @SerializedName("addressDetail")
            var addressDetail: String = "",
            @SerializedName("addressLat")
            var addressLat: String = "",
            @SerializedName("addressLon")
            var addressLon: String = "",
            @SerializedName("isDefault")
            private var isDefault: String = ""
    ) : Serializable {

        /**
         * The property is private, so this is its only reader. It returns the raw string without
         * conversion, so a caller must compare the text itself, and the value stays "" when the
         * key is absent.
         */
        fun isDefault(): String = isDefault
    }
}
