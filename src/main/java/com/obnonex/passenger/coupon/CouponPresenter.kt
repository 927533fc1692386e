package com.obnonex.passenger.coupon

import com.dorvivia.library.app.mvp.BasePresenter

/**
 * 支付时选择优惠券：券由支付页传入，选择结果以PaySelectCouponEvent发回，不请求服务端
 */
class CouponPresenter : BasePresenter<ICouponUI>()
