package com.obnonex.passenger.order.detail.view.cancelpayview

import com.obnonex.passenger.main.view.carbase.BaseCarPresent

/**
 * Presenter of the cancel-fee view; the view makes no request.
 */
class CancelPayPresenter : BaseCarPresent<ICancelPayUI>()
