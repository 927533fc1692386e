package com.obnonex.passenger.user.bankcardpay

import com.dorvivia.library.app.mvp.IUI

/**
 * 输入银行卡号页，由 BankCardInfoPresenter 驱动
 */
interface InputBackCardInfoUI : IUI {

    /**
     * The warning under the card number.
     */
    fun showErrorInfo(msg: String)

    /**
     * The card is bound and the pay order is open: the SMS code sent to the card's phone confirms it.
     */
    fun gotoPhoneVerify(phone: String, orderId: String)

    /**
     * The card isn't bound yet: the bank's signing page binds it.
     */
    fun gotoBindCardH5(bindCardUrl: String)
}
