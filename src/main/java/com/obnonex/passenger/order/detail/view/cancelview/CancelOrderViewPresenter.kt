package com.obnonex.passenger.order.detail.view.cancelview

import com.obnonex.passenger.main.view.carbase.BaseCarPresent

/**
 * Presenter of the cancelled-order view; the view makes no request.
 */
class CancelOrderViewPresenter : BaseCarPresent<ICancelOrderViewUI>()
