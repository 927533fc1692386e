package com.obnonex.passenger.order.detail.view.appraiseorderview

import com.obnonex.passenger.main.view.base.BaseViewPresent

/**
 * Presenter of the rating view of an order; the view makes no request.
 */
class AppraiseOrderPresenter : BaseViewPresent<IAppraiseOrderUI>()
