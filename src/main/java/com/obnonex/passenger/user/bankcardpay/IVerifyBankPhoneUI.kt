package com.obnonex.passenger.user.bankcardpay

import com.dorvivia.library.app.mvp.IUI

/**
 * 银行卡支付短信验证页，由 VerifyBankPhonePresenter 驱动；验证码错误等提示用 showWarning
 */
interface IVerifyBankPhoneUI : IUI {

    /**
     * The server took the payment.
     */
    fun paySuccess()

    /**
     * The pay order ran out of time before the code confirmed it: the payment has failed.
     */
    fun showPayTimeoutDialog()

    /**
     * A dialog for this case, apart from the showWarning messages.
     */
    fun showInsufficientBalanceDialog()
}
