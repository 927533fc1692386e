/*
 * View contract for the unpaid-order screen, adding nothing beyond ICarViewUi.
 */
package com.obnonex.passenger.order.detail.view.nopayview

import com.obnonex.passenger.main.view.carbase.ICarViewUi

interface INoPayOrderUI : ICarViewUi {

}
