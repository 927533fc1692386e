package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 提交问卷调查答案：评价过司机的订单
 */
class CommitSurveyRequest(
        @SerializedName("orderNo")
        val orderNo: String = ""
) : Serializable
