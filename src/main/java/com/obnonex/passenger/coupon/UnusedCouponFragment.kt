/*
 * Unused-coupon tab: setCoupons stores the server time before showing the list, because note
 * measures each expiry against it.
 */
package com.obnonex.passenger.coupon

import com.obnonex.passenger.bean.response.PaymentCouponInfoBean
import com.obnonex.passenger.view.CommonEmptyView
import java.util.Date

/**
 * 未使用的优惠券：离过期不到三天的标出剩余天数（按服务器时间）
 */
class UnusedCouponFragment : CouponListFragment() {

    private var sysDate: Date? = null

    override val emptyType = CommonEmptyView.EMPTY_COUPON

    fun setCoupons(list: List<PaymentCouponInfoBean>?, sysDate: Date?) {
        this.sysDate = sysDate
        show(list)
    }

    override fun note(item: PaymentCouponInfoBean): String {
        val now = sysDate ?: return ""
        val expire = item.expireDate ?: return ""
        // Whole days, rounded down: 50 hours gives 2 and the note 2天后过期. Under 24 hours, or
        // already past, gives 今天过期, and 3 days or more gives no note.
        val days = (expire.time - now.time) / DAY
        return when {
            expire.time - now.time < DAY -> "今天过期"
            days < 3 -> "${days}天后过期"
            else -> ""
        }
    }

    companion object {
        private const val DAY = 24L * 3600 * 1000
    }
}
