package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 乘客最新事件
 */
class LatestEventResponse : Serializable
