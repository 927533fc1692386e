package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 订单的服务商
 */
class GetServicereResponse : Serializable
