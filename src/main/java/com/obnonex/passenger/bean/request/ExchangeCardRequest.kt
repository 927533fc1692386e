package com.obnonex.passenger.bean.request

import java.io.Serializable

/**
 * 礼品卡兑换
 */
class ExchangeCardRequest : Serializable
