/*
 * Callback the finished-order presenter invokes with the submitted rate once rating succeeds.
 */
package com.obnonex.passenger.order.detail.view.finishedorderview

import com.obnonex.passenger.main.view.carbase.ICarViewUi

interface IFinishedOrderUI : ICarViewUi {

    fun rateDriverSucceed(rate:String)
}
