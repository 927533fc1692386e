package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 支付详情
 */
class PayDetailResponse : Serializable
