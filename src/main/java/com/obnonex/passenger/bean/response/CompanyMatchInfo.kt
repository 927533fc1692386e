package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 匹配到的企业：抬头和税号
 */
class CompanyMatchInfo(
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("taxNo")
        var taxNo: String? = null
) : Serializable
