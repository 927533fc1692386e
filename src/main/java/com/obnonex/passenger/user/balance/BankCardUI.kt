package com.obnonex.passenger.user.balance

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.bean.BankCardBean

/**
 * 已绑定的银行卡
 */
interface BankCardUI : IUI {

    /**
     * The bound cards to show; the type lets the list be null.
     */
    fun setData(list: List<BankCardBean>?)

    /** The card bindId was unbound: it leaves the list. */
    fun onUnBindCard(bindId: Long)
}
