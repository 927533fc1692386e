package com.obnonex.passenger.order.ordercancel

import com.dorvivia.library.app.mvp.BasePresenter

/**
 * Presenter of the cancel-reason page; the page makes its requests itself.
 */
class OrderCancelSuccessPresenter : BasePresenter<IOrderCancelSuccessUI>()
