package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 按二维码查询的礼品卡
 */
class QueryCardResponse : Serializable
