/*
 * Marker interface for the cancel-order view's UI; CancelOrderView implements it and it adds
 * nothing to ICarViewUi.
 */
package com.obnonex.passenger.order.detail.view.cancelview

import com.obnonex.passenger.main.view.carbase.ICarViewUi

interface ICancelOrderViewUI: ICarViewUi{
}
