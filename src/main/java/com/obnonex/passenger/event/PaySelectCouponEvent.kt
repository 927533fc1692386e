/*
 * Holds a use-coupon flag and a nullable coupon; nothing requires a coupon when the flag is true.
 */
package com.obnonex.passenger.event

import com.obnonex.passenger.bean.response.PaymentCouponInfoBean

class PaySelectCouponEvent (var useCoupon: Boolean, var coupon: PaymentCouponInfoBean?)
