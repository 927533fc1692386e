package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName

/**
 * 用户任务轮训应答
 */
class BatchUpdateForPassengerResponse(
        @SerializedName("serviceDown") val serviceDown: Int = 0//是否存在服务下线
)
