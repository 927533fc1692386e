package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 推广活动
 */
class PopularizeResponse : Serializable
