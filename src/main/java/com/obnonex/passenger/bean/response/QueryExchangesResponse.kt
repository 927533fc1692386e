package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 礼品卡兑换记录
 */
class QueryExchangesResponse : Serializable
