package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 按输入的抬头关键字模糊查询企业
 */
class QueryMatchedCompanyRequest(
        @SerializedName("keyword")
        val keyword: String = "",
        @SerializedName("passengerId")
        val passengerId: String = ""
) : Serializable
