package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 提交问卷后得到的优惠券
 */
class CouponResponse : Serializable
