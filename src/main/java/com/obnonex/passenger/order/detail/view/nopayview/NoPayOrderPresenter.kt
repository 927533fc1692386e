package com.obnonex.passenger.order.detail.view.nopayview

import com.obnonex.passenger.main.view.carbase.BaseCarPresent

/**
 * Presenter of the unpaid-order view; the view makes no request.
 */
class NoPayOrderPresenter : BaseCarPresent<INoPayOrderUI>()
