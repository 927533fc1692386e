package com.obnonex.passenger.bean.request

import java.io.Serializable

/**
 * 用户任务轮训中的动作信息
 */
class ActionInfoRequest : Serializable
