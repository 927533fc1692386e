package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 企业抬头模糊查询结果
 */
class CompanyInfo(
        @SerializedName("list")
        var list: List<CompanyMatchInfo>? = null
) : Serializable
