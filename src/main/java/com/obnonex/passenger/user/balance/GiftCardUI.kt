/*
 * Screen callbacks for a gift card: showCard shows the queried card, onExchanged reports its
 * redemption.
 */
package com.obnonex.passenger.user.balance

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.bean.response.QueryCardResponse

/**
 * 礼品卡：扫出的卡，兑换后回到余额
 */
interface GiftCardUI : IUI {

    fun showCard(card: QueryCardResponse)

    fun onExchanged()
}
