package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 订单最新状态（及实时价格）
 */
class LastStateServiceBean : Serializable
