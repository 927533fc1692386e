package com.obnonex.passenger.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 用户任务轮训请求
 */
class BatchUpdateForPassengerRequest(
        @SerializedName("orderNo")
        val orderNo: String = "",
        @SerializedName("actions")
        val actions: ActionInfoRequest? = null
) : Serializable
