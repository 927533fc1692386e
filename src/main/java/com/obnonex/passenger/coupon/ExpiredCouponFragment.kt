/*
 * Fills the shared coupon list with coupons that can no longer be used, with the server's
 * invalidReason as each coupon's note.
 */
package com.obnonex.passenger.coupon

import com.obnonex.passenger.bean.response.PaymentCouponInfoBean
import com.obnonex.passenger.view.CommonEmptyView

/**
 * 已失效的优惠券（已使用或已过期）
 */
class ExpiredCouponFragment : CouponListFragment() {

    override val emptyType = CommonEmptyView.EMPTY_COUPON_FAILURE

    fun setCoupons(list: List<PaymentCouponInfoBean>?) {
        show(list)
    }

    override fun note(item: PaymentCouponInfoBean): String = item.invalidReason
}
