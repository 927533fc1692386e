/*
 * Marker interface for the cancel-pay view's UI; it adds nothing to ICarViewUi.
 */
package com.obnonex.passenger.order.detail.view.cancelpayview

import com.obnonex.passenger.main.view.carbase.ICarViewUi

interface ICancelPayUI:ICarViewUi{

}
