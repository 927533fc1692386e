package com.obnonex.passenger.order.detail.view.appraisedorderview

import com.obnonex.passenger.main.view.base.BaseViewPresent

/**
 * Presenter of the rated-order view; the view makes no request.
 */
class AppraisedOrderPresenter : BaseViewPresent<IAppraisedOrderUI>()
