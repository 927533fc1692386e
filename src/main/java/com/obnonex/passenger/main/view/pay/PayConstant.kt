package com.obnonex.passenger.main.view.pay

/**
 * Values are matched against request.payChannel in PayPresenter, so renumbering changes which
 * payment flow runs.
 */
object PayConstant {
    /**
     * 支付方式
     */
    const val PAY_ALI = 1       //支付宝
    const val PAY_BALANCE = 2   //余额
    const val PAY_COMPANY = 3   //公司预付
    const val PAY_CPP_PAY = 4   //CPP支付
    const val PAY_UNION = 5     //银联支付
    const val PAY_WX = 6        //微信支付
}
